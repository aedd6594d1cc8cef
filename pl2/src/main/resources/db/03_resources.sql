-- Reference rows for the resource library, the resource editor and the resource assistant (wizard).
--
-- strategy_option: the strategy names are the ones DtoHelper recommends for each student status
--   (MISSED_YOU/RAMP_IT_UP/WOW/KEEP_IT_UP_STRATEGY_OPTIONS) and must stay exactly as written there.
-- resource_category: one wizard question each; an answer equal to trigger_response ("yes", "no" or
--   "not_considered", ResourceCategoryItem.TRIGGER_RESPONSE_ENUM) triggers the category, and the
--   assistant's results then show the category's resources.
-- strategy_resource_category_map: the categories of each strategy (library, editor, wizard).
-- resource: one system resource marked as the wizard default (ResourceItem.getWizardDefault), shown
--   by the assistant when no answer triggered a category.

INSERT INTO strategy_option (strategy_option_id, name, description) VALUES
 (1, 'Building Relationships', 'Get to know the student and show that you care about how they are doing.'),
 (2, 'Supporting Effort', 'Notice and praise the work the student puts in.'),
 (3, 'Managing Emotions', 'Help the student handle frustration, worry and low confidence.'),
 (4, 'Maintaining Effort', 'Help the student keep working steadily toward their goals.'),
 (5, 'Building Student Understanding', 'Help the student make sense of the math they are working on.'),
 (6, 'Building Mentor Understanding', 'Refresh your own understanding of the math and the software.'),
 (7, 'Supporting Literacy', 'Help the student read and understand the problems.'),
 (8, 'Navigating Technology', 'Help the student get into and around the learning software.'),
 (9, 'Regulating Learning', 'Help the student plan, monitor and reflect on their own learning.');

INSERT INTO resource_category (resource_category_id, name, wizard_question, trigger_response) VALUES
 (1, 'Getting to know the student', 'Do you know what the student enjoys outside of math class?', 'no'),
 (2, 'Checking in', 'Have you and the student talked about how their week is going?', 'no'),
 (3, 'Praising effort', 'Have you recently praised the student for their effort rather than for being smart?', 'no'),
 (4, 'Frustration and anxiety', 'Does the student seem frustrated or anxious when working on math?', 'yes'),
 (5, 'Confidence', 'Does the student say things like "I am just not a math person"?', 'yes'),
 (6, 'Setting goals', 'Has the student set a goal for this week?', 'no'),
 (7, 'Staying on task', 'Does the student often stop working before the end of a session?', 'yes'),
 (8, 'Getting unstuck', 'Has the student been stuck on the same topic for a while?', 'yes'),
 (9, 'Reviewing the math', 'Would it help you to review the math topic the student is working on?', 'yes'),
 (10, 'Reading word problems', 'Does the student have trouble reading or understanding word problems?', 'yes'),
 (11, 'Using the software', 'Does the student have trouble logging in to or finding their way around the software?', 'yes'),
 (12, 'Asking for help', 'Does the student ask for help when they need it?', 'no'),
 (13, 'Planning and reflecting', 'Does the student look back at their work to see what went well?', 'no');

INSERT INTO strategy_resource_category_map (strategy_option_id, resource_category_id) VALUES
 (1, 1), (1, 2),
 (2, 3),
 (3, 4), (3, 5),
 (4, 6), (4, 7),
 (5, 8),
 (6, 9),
 (7, 10),
 (8, 11),
 (9, 12), (9, 13);

INSERT INTO resource (resource_id, name, description, instructions, system_availability,
        use_on_your_own, use_with_student, is_wizard_default) VALUES
 (1, 'Getting to know your student',
  'A short conversation guide for learning about your student as a person and as a learner.',
  'Ask the student what they like to do outside of school, what they find easy or hard in math, and how they like to be helped. Listen more than you talk, and note one thing to follow up on next time.',
  1, 1, 1, 1);

INSERT INTO resource_category_strategy_map (resource_id, resource_category_id, strategy_option_id) VALUES
 (1, 1, 1);
