-- Demo school "Hopewell" (DemoHelper.DEMO_INSTITUTION) for the mentor demo: /PL2 shows the
-- "Next week" and "Reset demo" buttons to its users (PL2UserItem.isDemoUser), and their "today" is
-- demo_info.current_demo_date (ServletHelper.getCurrentDate; DemoHelper.DEMO_START_DATE_STRING).
-- School password (the institution password typed at sign-in): SG9wZXdlbGw=
-- Names are encrypted with it and each row's salt (PL2Utils.encrypt), as the clients store them.
-- Mentor Dana Demo: pl2_user login_type Google, login_id demo-mentor, email demo-account@example.com
--   (DemoHelper.DEMO_EMAIL), institution admin of Hopewell. Mentor Sam Rivera: login_id demo-mentor-2.
-- Students (MATHia): Ava Lopez and Ben Carter (goals set, so their dashboards open directly),
--   Chloe Nguyen and Diego Silva (no goal: the dashboard opens the kickoff conversation).
--   Ava has a student account (demo-student@example.com) for messages.
-- Weekly MATHia usage and statuses run from 2018-08-27 to 2018-10-21; the demo starts on
-- 2018-09-24, so "Next week" reveals the later weeks. "Reset demo" deletes goals, kickoff answers,
-- reflections, assignments and settings of the demo mentors and puts the date back.

INSERT INTO institution (name, independent) VALUES ('Hopewell', 0);
SET @hopewell = LAST_INSERT_ID();

-- The ed-tech MATHia and the demo_info row come from 02_reference.sql.
SET @mathia = (SELECT MIN(edtech_id) FROM edtech WHERE name = 'MATHia');

INSERT INTO institution_settings (institution_id, default_objective_time, default_objective_prop_correct, default_objective_problems_completed)
    VALUES (@hopewell, 35.0, 0.75, 25);

INSERT INTO advisor (institution_id, anon_id, salt, first_name, last_name, role, inactive_flag)
    VALUES (@hopewell, 'demo-mentor-dana', 'aG9wZXdlbGwtZGVtby1tZW50b3ItMDEh', '7p1tDw8w2f/uF+CL/8DqiA==', '+zF9ZJwdIffExIs0DPRGRw==', 'mentor', 0);
SET @dana = LAST_INSERT_ID();
INSERT INTO advisor (institution_id, anon_id, salt, first_name, last_name, role, inactive_flag)
    VALUES (@hopewell, 'demo-mentor-sam', 'aG9wZXdlbGwtZGVtby1tZW50b3ItMDIh', 'ljZHsFodPuqa4gkWcG1QfQ==', 'gfjak+q3OUkWVQ7hh2g43w==', 'mentor', 0);
SET @sam = LAST_INSERT_ID();

INSERT INTO pl2_user (advisor_id, creation_time, email, login_type, login_id, salt)
    VALUES (@dana, '2018-08-20 09:00:00', 'demo-account@example.com', 'Google', 'demo-mentor', 'SG9wZXdlbGw=');
SET @dana_user = LAST_INSERT_ID();
INSERT INTO pl2_user (advisor_id, creation_time, email, login_type, login_id, salt)
    VALUES (@sam, '2018-08-20 09:00:00', 'demo-mentor2@example.com', 'Google', 'demo-mentor-2', 'SG9wZXdlbGw=');
INSERT INTO admin (user_id, institution_id, institution_admin, system_admin) VALUES (@dana_user, @hopewell, 1, 0);
INSERT INTO student (institution_id, anon_id, salt, first_name, last_name, grade, inactive_flag)
    VALUES (@hopewell, 'demo-student-ava', 'aG9wZXdlbGwtZGVtby1zdHVkZW50LTEh', 'c29e2pXlVe8++6g/YdKLzQ==', 'F2lij894qilJ2ZymWwgIXA==', 7, 0);
SET @ava = LAST_INSERT_ID();
INSERT INTO student_edtech_map (student_id, edtech_id, anon_edtech_login) VALUES (@ava, @mathia, '73DIfOdZbNunafGJ1LqMLA==');
INSERT INTO advisor_student_map (advisor_id, student_id, is_secondary) VALUES (@dana, @ava, 0);
INSERT INTO student (institution_id, anon_id, salt, first_name, last_name, grade, inactive_flag)
    VALUES (@hopewell, 'demo-student-ben', 'aG9wZXdlbGwtZGVtby1zdHVkZW50LTIh', 'a1hhRjI5BY+j7CzrvS+Vkw==', 'SF9NwfCg6P2E2fjMwjO7SQ==', 7, 0);
SET @ben = LAST_INSERT_ID();
INSERT INTO student_edtech_map (student_id, edtech_id, anon_edtech_login) VALUES (@ben, @mathia, 'JapjoM68MmdzmsGUdJEaqQ==');
INSERT INTO advisor_student_map (advisor_id, student_id, is_secondary) VALUES (@dana, @ben, 0);
INSERT INTO student (institution_id, anon_id, salt, first_name, last_name, grade, inactive_flag)
    VALUES (@hopewell, 'demo-student-chloe', 'aG9wZXdlbGwtZGVtby1zdHVkZW50LTMh', 'qNlwsN39HV6sDuoZjw9Lew==', 'yh2huzCIgRHJpzQPMbzzkA==', 8, 0);
SET @chloe = LAST_INSERT_ID();
INSERT INTO student_edtech_map (student_id, edtech_id, anon_edtech_login) VALUES (@chloe, @mathia, '93BSY5J0FYxS0ri6O+cMjA==');
INSERT INTO advisor_student_map (advisor_id, student_id, is_secondary) VALUES (@dana, @chloe, 0);
INSERT INTO student (institution_id, anon_id, salt, first_name, last_name, grade, inactive_flag)
    VALUES (@hopewell, 'demo-student-diego', 'aG9wZXdlbGwtZGVtby1zdHVkZW50LTQh', 'qw6t4aMyJIxoEGsobqPZgQ==', 'gZYp6PSPgDBX0UCzY40tdw==', 8, 0);
SET @diego = LAST_INSERT_ID();
INSERT INTO student_edtech_map (student_id, edtech_id, anon_edtech_login) VALUES (@diego, @mathia, 'nUORP9nlrfsoSXr3NiTXTg==');
INSERT INTO advisor_student_map (advisor_id, student_id, is_secondary) VALUES (@dana, @diego, 0);
INSERT INTO advisor_student_map (advisor_id, student_id, is_secondary) VALUES (@sam, @ben, 1);
INSERT INTO pl2_user (student_id, creation_time, email, login_type, salt)
    VALUES (@ava, '2018-08-20 09:00:00', 'demo-student@example.com', 'Google', 'SG9wZXdlbGw=');

INSERT INTO mathia_goal (student_id, advisor_id, date_set, goal_grade, goal_completion_date, objective_time, objective_units, objective_prop_correct, objective_problems_completed)
    VALUES (@ava, @dana, '2018-08-27 15:00:00', 8.0, '2019-05-31 00:00:00', 35.0, 'per_week', 0.75, 25);
INSERT INTO mathia_goal (student_id, advisor_id, date_set, goal_grade, goal_completion_date, objective_time, objective_units, objective_prop_correct, objective_problems_completed)
    VALUES (@ben, @dana, '2018-08-27 15:30:00', 7.5, '2019-05-31 00:00:00', 30.0, 'per_week', 0.70, 20);
INSERT INTO mathia_usage (student_id, date_created, minutes_used, prop_correct_steps, hints, problems_completed, total_steps, time_frame_start, time_frame_end) VALUES (@ava, '2018-09-03 01:00:00', 40, 0.82, 5, 28, 300, '2018-08-27 00:00:00', '2018-09-02 23:59:59');
INSERT INTO student_status (student_id, status, date_created, time_frame_start, time_frame_end) VALUES (@ava, 'Keep it up', '2018-09-03 01:00:00', '2018-08-27 00:00:00', '2018-09-02 23:59:59');
INSERT INTO mathia_usage (student_id, date_created, minutes_used, prop_correct_steps, hints, problems_completed, total_steps, time_frame_start, time_frame_end) VALUES (@ava, '2018-09-10 01:00:00', 45, 0.85, 3, 31, 320, '2018-09-03 00:00:00', '2018-09-09 23:59:59');
INSERT INTO student_status (student_id, status, date_created, time_frame_start, time_frame_end) VALUES (@ava, 'Wow', '2018-09-10 01:00:00', '2018-09-03 00:00:00', '2018-09-09 23:59:59');
INSERT INTO mathia_usage (student_id, date_created, minutes_used, prop_correct_steps, hints, problems_completed, total_steps, time_frame_start, time_frame_end) VALUES (@ava, '2018-09-17 01:00:00', 38, 0.8, 6, 26, 280, '2018-09-10 00:00:00', '2018-09-16 23:59:59');
INSERT INTO student_status (student_id, status, date_created, time_frame_start, time_frame_end) VALUES (@ava, 'Keep it up', '2018-09-17 01:00:00', '2018-09-10 00:00:00', '2018-09-16 23:59:59');
INSERT INTO mathia_usage (student_id, date_created, minutes_used, prop_correct_steps, hints, problems_completed, total_steps, time_frame_start, time_frame_end) VALUES (@ava, '2018-09-24 01:00:00', 50, 0.88, 2, 35, 350, '2018-09-17 00:00:00', '2018-09-23 23:59:59');
INSERT INTO student_status (student_id, status, date_created, time_frame_start, time_frame_end) VALUES (@ava, 'Wow', '2018-09-24 01:00:00', '2018-09-17 00:00:00', '2018-09-23 23:59:59');
INSERT INTO mathia_usage (student_id, date_created, minutes_used, prop_correct_steps, hints, problems_completed, total_steps, time_frame_start, time_frame_end) VALUES (@ava, '2018-10-01 01:00:00', 42, 0.83, 4, 29, 310, '2018-09-24 00:00:00', '2018-09-30 23:59:59');
INSERT INTO student_status (student_id, status, date_created, time_frame_start, time_frame_end) VALUES (@ava, 'Keep it up', '2018-10-01 01:00:00', '2018-09-24 00:00:00', '2018-09-30 23:59:59');
INSERT INTO mathia_usage (student_id, date_created, minutes_used, prop_correct_steps, hints, problems_completed, total_steps, time_frame_start, time_frame_end) VALUES (@ava, '2018-10-08 01:00:00', 55, 0.9, 1, 38, 380, '2018-10-01 00:00:00', '2018-10-07 23:59:59');
INSERT INTO student_status (student_id, status, date_created, time_frame_start, time_frame_end) VALUES (@ava, 'Wow', '2018-10-08 01:00:00', '2018-10-01 00:00:00', '2018-10-07 23:59:59');
INSERT INTO mathia_usage (student_id, date_created, minutes_used, prop_correct_steps, hints, problems_completed, total_steps, time_frame_start, time_frame_end) VALUES (@ava, '2018-10-15 01:00:00', 36, 0.78, 7, 25, 270, '2018-10-08 00:00:00', '2018-10-14 23:59:59');
INSERT INTO student_status (student_id, status, date_created, time_frame_start, time_frame_end) VALUES (@ava, 'Keep it up', '2018-10-15 01:00:00', '2018-10-08 00:00:00', '2018-10-14 23:59:59');
INSERT INTO mathia_usage (student_id, date_created, minutes_used, prop_correct_steps, hints, problems_completed, total_steps, time_frame_start, time_frame_end) VALUES (@ava, '2018-10-22 01:00:00', 48, 0.86, 3, 33, 340, '2018-10-15 00:00:00', '2018-10-21 23:59:59');
INSERT INTO student_status (student_id, status, date_created, time_frame_start, time_frame_end) VALUES (@ava, 'Wow', '2018-10-22 01:00:00', '2018-10-15 00:00:00', '2018-10-21 23:59:59');
INSERT INTO mathia_usage (student_id, date_created, minutes_used, prop_correct_steps, hints, problems_completed, total_steps, time_frame_start, time_frame_end) VALUES (@ben, '2018-09-03 01:00:00', 20, 0.6, 12, 10, 150, '2018-08-27 00:00:00', '2018-09-02 23:59:59');
INSERT INTO student_status (student_id, status, date_created, time_frame_start, time_frame_end) VALUES (@ben, 'Ramp it up', '2018-09-03 01:00:00', '2018-08-27 00:00:00', '2018-09-02 23:59:59');
INSERT INTO student_status (student_id, status, date_created, time_frame_start, time_frame_end) VALUES (@ben, 'Missed you', '2018-09-10 01:00:00', '2018-09-03 00:00:00', '2018-09-09 23:59:59');
INSERT INTO mathia_usage (student_id, date_created, minutes_used, prop_correct_steps, hints, problems_completed, total_steps, time_frame_start, time_frame_end) VALUES (@ben, '2018-09-17 01:00:00', 15, 0.55, 10, 8, 120, '2018-09-10 00:00:00', '2018-09-16 23:59:59');
INSERT INTO student_status (student_id, status, date_created, time_frame_start, time_frame_end) VALUES (@ben, 'Missed you', '2018-09-17 01:00:00', '2018-09-10 00:00:00', '2018-09-16 23:59:59');
INSERT INTO mathia_usage (student_id, date_created, minutes_used, prop_correct_steps, hints, problems_completed, total_steps, time_frame_start, time_frame_end) VALUES (@ben, '2018-09-24 01:00:00', 32, 0.72, 8, 21, 230, '2018-09-17 00:00:00', '2018-09-23 23:59:59');
INSERT INTO student_status (student_id, status, date_created, time_frame_start, time_frame_end) VALUES (@ben, 'Keep it up', '2018-09-24 01:00:00', '2018-09-17 00:00:00', '2018-09-23 23:59:59');
INSERT INTO student_status (student_id, status, date_created, time_frame_start, time_frame_end) VALUES (@ben, 'Missed you', '2018-10-01 01:00:00', '2018-09-24 00:00:00', '2018-09-30 23:59:59');
INSERT INTO mathia_usage (student_id, date_created, minutes_used, prop_correct_steps, hints, problems_completed, total_steps, time_frame_start, time_frame_end) VALUES (@ben, '2018-10-08 01:00:00', 28, 0.64, 9, 16, 200, '2018-10-01 00:00:00', '2018-10-07 23:59:59');
INSERT INTO student_status (student_id, status, date_created, time_frame_start, time_frame_end) VALUES (@ben, 'Ramp it up', '2018-10-08 01:00:00', '2018-10-01 00:00:00', '2018-10-07 23:59:59');
INSERT INTO mathia_usage (student_id, date_created, minutes_used, prop_correct_steps, hints, problems_completed, total_steps, time_frame_start, time_frame_end) VALUES (@ben, '2018-10-15 01:00:00', 35, 0.73, 6, 22, 240, '2018-10-08 00:00:00', '2018-10-14 23:59:59');
INSERT INTO student_status (student_id, status, date_created, time_frame_start, time_frame_end) VALUES (@ben, 'Keep it up', '2018-10-15 01:00:00', '2018-10-08 00:00:00', '2018-10-14 23:59:59');
INSERT INTO student_status (student_id, status, date_created, time_frame_start, time_frame_end) VALUES (@ben, 'Missed you', '2018-10-22 01:00:00', '2018-10-15 00:00:00', '2018-10-21 23:59:59');
INSERT INTO mathia_usage (student_id, date_created, minutes_used, prop_correct_steps, hints, problems_completed, total_steps, time_frame_start, time_frame_end) VALUES (@chloe, '2018-09-03 01:00:00', 30, 0.58, 15, 18, 210, '2018-08-27 00:00:00', '2018-09-02 23:59:59');
INSERT INTO student_status (student_id, status, date_created, time_frame_start, time_frame_end) VALUES (@chloe, 'Ramp it up', '2018-09-03 01:00:00', '2018-08-27 00:00:00', '2018-09-02 23:59:59');
INSERT INTO mathia_usage (student_id, date_created, minutes_used, prop_correct_steps, hints, problems_completed, total_steps, time_frame_start, time_frame_end) VALUES (@chloe, '2018-09-10 01:00:00', 33, 0.61, 14, 20, 220, '2018-09-03 00:00:00', '2018-09-09 23:59:59');
INSERT INTO student_status (student_id, status, date_created, time_frame_start, time_frame_end) VALUES (@chloe, 'Ramp it up', '2018-09-10 01:00:00', '2018-09-03 00:00:00', '2018-09-09 23:59:59');
INSERT INTO mathia_usage (student_id, date_created, minutes_used, prop_correct_steps, hints, problems_completed, total_steps, time_frame_start, time_frame_end) VALUES (@chloe, '2018-09-17 01:00:00', 36, 0.7, 9, 24, 260, '2018-09-10 00:00:00', '2018-09-16 23:59:59');
INSERT INTO student_status (student_id, status, date_created, time_frame_start, time_frame_end) VALUES (@chloe, 'Keep it up', '2018-09-17 01:00:00', '2018-09-10 00:00:00', '2018-09-16 23:59:59');
INSERT INTO mathia_usage (student_id, date_created, minutes_used, prop_correct_steps, hints, problems_completed, total_steps, time_frame_start, time_frame_end) VALUES (@chloe, '2018-09-24 01:00:00', 31, 0.62, 12, 19, 215, '2018-09-17 00:00:00', '2018-09-23 23:59:59');
INSERT INTO student_status (student_id, status, date_created, time_frame_start, time_frame_end) VALUES (@chloe, 'Ramp it up', '2018-09-24 01:00:00', '2018-09-17 00:00:00', '2018-09-23 23:59:59');
INSERT INTO mathia_usage (student_id, date_created, minutes_used, prop_correct_steps, hints, problems_completed, total_steps, time_frame_start, time_frame_end) VALUES (@chloe, '2018-10-01 01:00:00', 40, 0.74, 8, 27, 290, '2018-09-24 00:00:00', '2018-09-30 23:59:59');
INSERT INTO student_status (student_id, status, date_created, time_frame_start, time_frame_end) VALUES (@chloe, 'Keep it up', '2018-10-01 01:00:00', '2018-09-24 00:00:00', '2018-09-30 23:59:59');
INSERT INTO mathia_usage (student_id, date_created, minutes_used, prop_correct_steps, hints, problems_completed, total_steps, time_frame_start, time_frame_end) VALUES (@chloe, '2018-10-08 01:00:00', 38, 0.69, 10, 23, 250, '2018-10-01 00:00:00', '2018-10-07 23:59:59');
INSERT INTO student_status (student_id, status, date_created, time_frame_start, time_frame_end) VALUES (@chloe, 'Ramp it up', '2018-10-08 01:00:00', '2018-10-01 00:00:00', '2018-10-07 23:59:59');
INSERT INTO mathia_usage (student_id, date_created, minutes_used, prop_correct_steps, hints, problems_completed, total_steps, time_frame_start, time_frame_end) VALUES (@chloe, '2018-10-15 01:00:00', 44, 0.77, 7, 30, 300, '2018-10-08 00:00:00', '2018-10-14 23:59:59');
INSERT INTO student_status (student_id, status, date_created, time_frame_start, time_frame_end) VALUES (@chloe, 'Keep it up', '2018-10-15 01:00:00', '2018-10-08 00:00:00', '2018-10-14 23:59:59');
INSERT INTO mathia_usage (student_id, date_created, minutes_used, prop_correct_steps, hints, problems_completed, total_steps, time_frame_start, time_frame_end) VALUES (@chloe, '2018-10-22 01:00:00', 46, 0.8, 5, 32, 320, '2018-10-15 00:00:00', '2018-10-21 23:59:59');
INSERT INTO student_status (student_id, status, date_created, time_frame_start, time_frame_end) VALUES (@chloe, 'Wow', '2018-10-22 01:00:00', '2018-10-15 00:00:00', '2018-10-21 23:59:59');
