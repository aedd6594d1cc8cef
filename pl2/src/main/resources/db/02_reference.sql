-- Reference rows the jobs read (loaded after 01_schema.sql by bin/setup-db.sh).

-- Ed-techs: the names are the ones EdTechItem compares with (EdTechItem.MATHIA, EXACT_PATH, IMAGINE_MATH,
-- ALEKS, DREAM_BOX); EdTechDaoHibernate.getDefault and MathiaUsageClient look up "MATHia" by name.
INSERT INTO edtech (edtech_id, name, last_update) VALUES
    (1, 'MATHia', NULL),
    (2, 'Exact Path', NULL),
    (3, 'Imagine Math', NULL),
    (4, 'ALEKS', NULL),
    (5, 'DreamBox', NULL);

-- The demo clocks. MathiaGoalDaoHibernate.getCurrentDemoDate reads the first demo_info row and
-- incrementDemoWeek moves it on a week; PL2StudentDemoHelper reads the first student_demo_info row.
-- Both start at DemoHelper.DEMO_START_DATE_STRING / PL2StudentDemoHelper.DEMO_START_DATE_STRING, the
-- dates the demo resets write.
INSERT INTO demo_info (demo_info_id, current_demo_date) VALUES (1, '2018-09-24 02:01:30');
INSERT INTO student_demo_info (student_demo_info_id, current_demo_date) VALUES (1, '2018-09-24 02:01:30');
