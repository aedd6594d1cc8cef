-- Reference rows of the student task app (loaded after 03_resources.sql by bin/setup-db.sh).
-- SessionGoals offers every session_goal row; SessionReflections and WeeklyReflections each ask one
-- session_reflection_question / weekly_reflection_question row, picked at random.

INSERT INTO session_goal (session_goal_id, goal_text) VALUES
    (1, 'Finish the problems I started last time.'),
    (2, 'Work for the whole session without getting distracted.'),
    (3, 'Ask for help when I am stuck.'),
    (4, 'Complete more problems than last session.'),
    (5, 'Get more problems right on the first try.');

INSERT INTO session_reflection_question (session_reflection_question_id, question_text) VALUES
    (1, 'What did you learn in this session?'),
    (2, 'What was hard for you today, and what did you do about it?'),
    (3, 'Did you meet your goal for this session? Why or why not?');

INSERT INTO weekly_reflection_question (weekly_reflection_question_id, question_text) VALUES
    (1, 'What went well for you in math this week?'),
    (2, 'What would you like to do differently next week?'),
    (3, 'Which of your goals did you meet this week, and how?');
