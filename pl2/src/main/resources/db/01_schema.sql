-- PL2 schema for MariaDB (InnoDB, utf8mb4). Loaded first by bin/setup-db.sh, into an empty database.
--
-- Table and column names are the ones the HQL and native SQL in edu/cmu/pl2/dao/hibernate use (many HQL
-- filters name columns, e.g. "where user_id = ?"), and the ones the mappings in edu/cmu/pl2/item/*.hbm.xml
-- give. GroupItem's table is pl2_group, because GROUP is a reserved word. Because of unqualified columns in
-- joins (ResourceAssignedDaoHibernate, ResourceDaoHibernate, PL2UserDaoHibernate), resource_assigned has
-- no institution_id, and advisor has neither date_used nor user_log_id.
--
-- Foreign keys are declared only where the code deletes a parent row and relies on its dependent rows
-- going with it (a resource with its files, links, prompts, pins, assignments and category maps; a group
-- with its advisor and student maps), or where a referenced row is deleted before the rows that
-- point at it (goals, weekly and session goals, reflections): those references are set to NULL.

CREATE TABLE institution (
    institution_id                       BIGINT NOT NULL AUTO_INCREMENT,
    name                                 VARCHAR(255) NULL,
    zip                                  VARCHAR(255) NULL,
    city                                 VARCHAR(255) NULL,
    state                                VARCHAR(255) NULL,
    country                              VARCHAR(255) NULL,
    kickoff_jspf_name                    VARCHAR(255) NULL,
    independent                          TINYINT(1) NULL,
    PRIMARY KEY (institution_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE advisor (
    advisor_id                           BIGINT NOT NULL AUTO_INCREMENT,
    institution_id                       BIGINT NULL,
    anon_id                              VARCHAR(255) NULL,
    salt                                 VARCHAR(255) NULL,
    first_name                           VARCHAR(255) NULL,
    last_name                            VARCHAR(255) NULL,
    role                                 VARCHAR(255) NULL,
    inactive_flag                        TINYINT(1) NULL,
    external_link                        VARCHAR(1024) NULL,
    PRIMARY KEY (advisor_id),
    KEY idx_advisor_institution_id (institution_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE student (
    student_id                           BIGINT NOT NULL AUTO_INCREMENT,
    institution_id                       BIGINT NULL,
    anon_id                              VARCHAR(255) NULL,
    salt                                 VARCHAR(255) NULL,
    first_name                           VARCHAR(255) NULL,
    last_name                            VARCHAR(255) NULL,
    preferred_name                       VARCHAR(255) NULL,
    birth_date                           DATE NULL,
    grade                                INT NULL,
    ses                                  VARCHAR(255) NULL,
    parents_education_level              VARCHAR(255) NULL,
    zip                                  VARCHAR(255) NULL,
    gender                               VARCHAR(255) NULL,
    race                                 VARCHAR(255) NULL,
    inactive_flag                        TINYINT(1) NULL,
    PRIMARY KEY (student_id),
    KEY idx_student_institution_id (institution_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE pl2_user (
    user_id                              BIGINT NOT NULL AUTO_INCREMENT,
    advisor_id                           BIGINT NULL,
    student_id                           BIGINT NULL,
    creation_time                        DATETIME NULL,
    email                                VARCHAR(255) NULL,
    login_type                           VARCHAR(255) NULL,
    login_id                             VARCHAR(255) NULL,
    last_login                           DATETIME NULL,
    salt                                 VARCHAR(255) NULL,
    PRIMARY KEY (user_id),
    KEY idx_pl2_user_advisor_id (advisor_id),
    KEY idx_pl2_user_student_id (student_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE admin (
    admin_id                             BIGINT NOT NULL AUTO_INCREMENT,
    user_id                              BIGINT NULL,
    institution_id                       BIGINT NULL,
    institution_admin                    TINYINT(1) NULL,
    system_admin                         TINYINT(1) NULL,
    PRIMARY KEY (admin_id),
    KEY idx_admin_user_id (user_id),
    KEY idx_admin_institution_id (institution_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE pl2_group (
    group_id                             BIGINT NOT NULL AUTO_INCREMENT,
    institution_id                       BIGINT NULL,
    name                                 VARCHAR(255) NULL,
    PRIMARY KEY (group_id),
    KEY idx_pl2_group_institution_id (institution_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE advisor_group_map (
    advisor_id                           BIGINT NOT NULL,
    group_id                             BIGINT NOT NULL,
    is_admin                             TINYINT(1) NULL,
    PRIMARY KEY (advisor_id, group_id),
    KEY idx_advisor_group_map_group_id (group_id),
    CONSTRAINT fk_advisor_group_map_group_id FOREIGN KEY (group_id) REFERENCES pl2_group (group_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE student_group_map (
    student_id                           BIGINT NOT NULL,
    group_id                             BIGINT NOT NULL,
    PRIMARY KEY (student_id, group_id),
    KEY idx_student_group_map_group_id (group_id),
    CONSTRAINT fk_student_group_map_group_id FOREIGN KEY (group_id) REFERENCES pl2_group (group_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE advisor_student_map (
    advisor_id                           BIGINT NOT NULL,
    student_id                           BIGINT NOT NULL,
    is_secondary                         TINYINT(1) NULL,
    PRIMARY KEY (advisor_id, student_id),
    KEY idx_advisor_student_map_student_id (student_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE edtech (
    edtech_id                            BIGINT NOT NULL AUTO_INCREMENT,
    name                                 VARCHAR(255) NULL,
    last_update                          DATETIME NULL,
    PRIMARY KEY (edtech_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE student_edtech_map (
    student_id                           BIGINT NOT NULL,
    edtech_id                            BIGINT NOT NULL,
    anon_edtech_login                    VARCHAR(255) NULL,
    PRIMARY KEY (student_id, edtech_id),
    KEY idx_student_edtech_map_edtech_id (edtech_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE status_translation (
    advisor_id                           BIGINT NOT NULL,
    status                               VARCHAR(64) NOT NULL,
    translation                          VARCHAR(255) NULL,
    PRIMARY KEY (advisor_id, status)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE institution_status_translation (
    institution_id                       BIGINT NOT NULL,
    status                               VARCHAR(64) NOT NULL,
    translation                          VARCHAR(255) NULL,
    PRIMARY KEY (institution_id, status)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE advisor_settings (
    advisor_settings_id                  BIGINT NOT NULL AUTO_INCREMENT,
    advisor_id                           BIGINT NULL,
    default_goal_completion_date         DATETIME NULL,
    default_objective_time               DOUBLE NULL,
    default_objective_prop_correct       DOUBLE NULL,
    default_objective_problems_completed INT NULL,
    default_goal_grade                   DOUBLE NULL,
    PRIMARY KEY (advisor_settings_id),
    KEY idx_advisor_settings_advisor_id (advisor_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE institution_settings (
    institution_settings_id              BIGINT NOT NULL AUTO_INCREMENT,
    institution_id                       BIGINT NULL,
    default_goal_completion_date         DATETIME NULL,
    default_objective_time               DOUBLE NULL,
    default_objective_prop_correct       DOUBLE NULL,
    default_objective_problems_completed INT NULL,
    default_goal_grade                   DOUBLE NULL,
    PRIMARY KEY (institution_settings_id),
    KEY idx_institution_settings_institution_id (institution_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE student_status (
    student_status_id                    BIGINT NOT NULL AUTO_INCREMENT,
    student_id                           BIGINT NULL,
    status                               VARCHAR(64) NULL,
    date_created                         DATETIME NULL,
    time_frame_start                     DATETIME NULL,
    time_frame_end                       DATETIME NULL,
    PRIMARY KEY (student_status_id),
    KEY idx_student_status_student_id (student_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE mathia_goal (
    mathia_goal_id                       BIGINT NOT NULL AUTO_INCREMENT,
    student_id                           BIGINT NULL,
    advisor_id                           BIGINT NULL,
    date_set                             DATETIME NULL,
    goal_grade                           DOUBLE NULL,
    goal_completion_date                 DATETIME NULL,
    objective_time                       DOUBLE NULL,
    objective_units                      VARCHAR(255) NULL,
    objective_prop_correct               DOUBLE NULL,
    objective_problems_completed         INT NULL,
    PRIMARY KEY (mathia_goal_id),
    KEY idx_mathia_goal_student_id (student_id),
    KEY idx_mathia_goal_advisor_id (advisor_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE exact_path_goal (
    exact_path_goal_id                   BIGINT NOT NULL AUTO_INCREMENT,
    student_id                           BIGINT NULL,
    advisor_id                           BIGINT NULL,
    date_set                             DATETIME NULL,
    goal_grade                           DOUBLE NULL,
    goal_completion_date                 DATETIME NULL,
    objective_time                       DOUBLE NULL,
    objective_units                      VARCHAR(255) NULL,
    objective_pct_mastery                DOUBLE NULL,
    objective_activities_completed       INT NULL,
    PRIMARY KEY (exact_path_goal_id),
    KEY idx_exact_path_goal_student_id (student_id),
    KEY idx_exact_path_goal_advisor_id (advisor_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE imagine_math_goal (
    imagine_math_goal_id                 BIGINT NOT NULL AUTO_INCREMENT,
    student_id                           BIGINT NULL,
    advisor_id                           BIGINT NULL,
    date_set                             DATETIME NULL,
    goal_grade                           DOUBLE NULL,
    goal_completion_date                 DATETIME NULL,
    objective_time                       DOUBLE NULL,
    objective_units                      VARCHAR(255) NULL,
    objective_pct_accuracy               DOUBLE NULL,
    objective_lessons_attempted          INT NULL,
    PRIMARY KEY (imagine_math_goal_id),
    KEY idx_imagine_math_goal_student_id (student_id),
    KEY idx_imagine_math_goal_advisor_id (advisor_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE aleks_goal (
    aleks_goal_id                        BIGINT NOT NULL AUTO_INCREMENT,
    student_id                           BIGINT NULL,
    advisor_id                           BIGINT NULL,
    date_set                             DATETIME NULL,
    goal_grade                           DOUBLE NULL,
    goal_completion_date                 DATETIME NULL,
    objective_time                       DOUBLE NULL,
    objective_units                      VARCHAR(255) NULL,
    objective_pct_learned                DOUBLE NULL,
    objective_topics_attempted           INT NULL,
    objective_topics_learned             INT NULL,
    PRIMARY KEY (aleks_goal_id),
    KEY idx_aleks_goal_student_id (student_id),
    KEY idx_aleks_goal_advisor_id (advisor_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE dreambox_goal (
    dreambox_goal_id                     BIGINT NOT NULL AUTO_INCREMENT,
    student_id                           BIGINT NULL,
    advisor_id                           BIGINT NULL,
    date_set                             DATETIME NULL,
    goal_grade                           DOUBLE NULL,
    goal_completion_date                 DATETIME NULL,
    objective_time                       DOUBLE NULL,
    objective_units                      VARCHAR(255) NULL,
    objective_grade_level_growth         DOUBLE NULL,
    objective_lessons_completed          INT NULL,
    PRIMARY KEY (dreambox_goal_id),
    KEY idx_dreambox_goal_student_id (student_id),
    KEY idx_dreambox_goal_advisor_id (advisor_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE mathia_usage (
    mathia_usage_id                      BIGINT NOT NULL AUTO_INCREMENT,
    student_id                           BIGINT NULL,
    date_created                         DATETIME NULL,
    minutes_used                         DOUBLE NULL,
    prop_correct_steps                   DOUBLE NULL,
    hints                                INT NULL,
    problems_completed                   INT NULL,
    total_steps                          INT NULL,
    time_frame_start                     DATETIME NULL,
    time_frame_end                       DATETIME NULL,
    PRIMARY KEY (mathia_usage_id),
    KEY idx_mathia_usage_student_id (student_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE exact_path_usage (
    exact_path_usage_id                  BIGINT NOT NULL AUTO_INCREMENT,
    student_id                           BIGINT NULL,
    date_created                         DATETIME NULL,
    minutes_used                         DOUBLE NULL,
    activities_completed                 INT NULL,
    skills_assessed                      INT NULL,
    skills_mastered                      INT NULL,
    time_frame_start                     DATETIME NULL,
    time_frame_end                       DATETIME NULL,
    PRIMARY KEY (exact_path_usage_id),
    KEY idx_exact_path_usage_student_id (student_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE imagine_math_usage (
    imagine_math_usage_id                BIGINT NOT NULL AUTO_INCREMENT,
    student_id                           BIGINT NULL,
    date_created                         DATETIME NULL,
    minutes_used                         DOUBLE NULL,
    lessons_attempted                    INT NULL,
    total_lessons_passed                 INT NULL,
    math_helps                           INT NULL,
    time_frame_start                     DATETIME NULL,
    time_frame_end                       DATETIME NULL,
    PRIMARY KEY (imagine_math_usage_id),
    KEY idx_imagine_math_usage_student_id (student_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE aleks_usage (
    aleks_usage_id                       BIGINT NOT NULL AUTO_INCREMENT,
    student_id                           BIGINT NULL,
    date_created                         DATETIME NULL,
    minutes_used                         DOUBLE NULL,
    topics_attempted                     INT NULL,
    topics_learned                       INT NULL,
    time_frame_start                     DATETIME NULL,
    time_frame_end                       DATETIME NULL,
    PRIMARY KEY (aleks_usage_id),
    KEY idx_aleks_usage_student_id (student_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE dreambox_usage (
    dreambox_usage_id                    BIGINT NOT NULL AUTO_INCREMENT,
    student_id                           BIGINT NULL,
    date_created                         DATETIME NULL,
    minutes_used                         DOUBLE NULL,
    lessons_completed                    INT NULL,
    grade_level_growth                   DOUBLE NULL,
    time_frame_start                     DATETIME NULL,
    time_frame_end                       DATETIME NULL,
    PRIMARY KEY (dreambox_usage_id),
    KEY idx_dreambox_usage_student_id (student_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE aleks_class (
    aleks_class_id                       BIGINT NOT NULL AUTO_INCREMENT,
    institution_id                       BIGINT NULL,
    class_code                           VARCHAR(255) NULL,
    class_name                           VARCHAR(255) NULL,
    start_date                           DATETIME NULL,
    end_date                             DATETIME NULL,
    total_topics                         INT NULL,
    PRIMARY KEY (aleks_class_id),
    KEY idx_aleks_class_institution_id (institution_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE aleks_knowledge_check (
    aleks_knowledge_check_id             BIGINT NOT NULL AUTO_INCREMENT,
    student_id                           BIGINT NULL,
    aleks_class_id                       BIGINT NULL,
    reason                               VARCHAR(255) NULL,
    start_date                           DATETIME NULL,
    end_date                             DATETIME NULL,
    minutes_in_check                     DOUBLE NULL,
    topics_known                         INT NULL,
    topics_to_master                     INT NULL,
    PRIMARY KEY (aleks_knowledge_check_id),
    KEY idx_aleks_knowledge_check_student_id (student_id),
    KEY idx_aleks_knowledge_check_aleks_class_id (aleks_class_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE reflection (
    reflection_id                        BIGINT NOT NULL AUTO_INCREMENT,
    student_id                           BIGINT NULL,
    advisor_id                           BIGINT NULL,
    student_status_id                    BIGINT NULL,
    date_created                         DATETIME NULL,
    reflection_text                      TEXT NULL,
    going_well                           TEXT NULL,
    needs_improvement                    TEXT NULL,
    objective                            TEXT NULL,
    is_background                        TINYINT(1) NULL,
    actual_file_name                     VARCHAR(255) NULL,
    file_path                            VARCHAR(1024) NULL,
    PRIMARY KEY (reflection_id),
    KEY idx_reflection_student_id (student_id),
    KEY idx_reflection_advisor_id (advisor_id),
    KEY idx_reflection_student_status_id (student_status_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE interview_response (
    interview_response_id                BIGINT NOT NULL AUTO_INCREMENT,
    student_id                           BIGINT NULL,
    advisor_id                           BIGINT NULL,
    reflection_id                        BIGINT NULL,
    date_created                         DATETIME NULL,
    question_id                          VARCHAR(64) NULL,
    question_text                        TEXT NULL,
    answer_id                            VARCHAR(64) NULL,
    answer_text                          TEXT NULL,
    is_kickoff                           TINYINT(1) NULL,
    PRIMARY KEY (interview_response_id),
    KEY idx_interview_response_student_id (student_id),
    KEY idx_interview_response_advisor_id (advisor_id),
    KEY idx_interview_response_reflection_id (reflection_id),
    CONSTRAINT fk_interview_response_reflection_id FOREIGN KEY (reflection_id) REFERENCES reflection (reflection_id) ON DELETE SET NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE long_term_goal (
    long_term_goal_id                    BIGINT NOT NULL AUTO_INCREMENT,
    student_id                           BIGINT NULL,
    math_feeling                         VARCHAR(255) NULL,
    desired_math_feeling                 VARCHAR(255) NULL,
    current_math_grade                   VARCHAR(255) NULL,
    desired_math_grade                   VARCHAR(255) NULL,
    date_set                             DATETIME NULL,
    PRIMARY KEY (long_term_goal_id),
    KEY idx_long_term_goal_student_id (student_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE student_weekly_goal (
    student_weekly_goal_id               BIGINT NOT NULL AUTO_INCREMENT,
    student_id                           BIGINT NULL,
    mathia_goal_id                       BIGINT NULL,
    aleks_goal_id                        BIGINT NULL,
    imagine_math_goal_id                 BIGINT NULL,
    exact_path_goal_id                   BIGINT NULL,
    dreambox_goal_id                     BIGINT NULL,
    can_meet                             TINYINT(1) NULL,
    cant_meet_reason                     TEXT NULL,
    date_set                             DATETIME NULL,
    PRIMARY KEY (student_weekly_goal_id),
    KEY idx_student_weekly_goal_student_id (student_id),
    KEY idx_student_weekly_goal_mathia_goal_id (mathia_goal_id),
    KEY idx_student_weekly_goal_aleks_goal_id (aleks_goal_id),
    KEY idx_student_weekly_goal_imagine_math_goal_id (imagine_math_goal_id),
    KEY idx_student_weekly_goal_exact_path_goal_id (exact_path_goal_id),
    KEY idx_student_weekly_goal_dreambox_goal_id (dreambox_goal_id),
    CONSTRAINT fk_student_weekly_goal_mathia_goal_id FOREIGN KEY (mathia_goal_id) REFERENCES mathia_goal (mathia_goal_id) ON DELETE SET NULL,
    CONSTRAINT fk_student_weekly_goal_aleks_goal_id FOREIGN KEY (aleks_goal_id) REFERENCES aleks_goal (aleks_goal_id) ON DELETE SET NULL,
    CONSTRAINT fk_student_weekly_goal_imagine_math_goal_id FOREIGN KEY (imagine_math_goal_id) REFERENCES imagine_math_goal (imagine_math_goal_id) ON DELETE SET NULL,
    CONSTRAINT fk_student_weekly_goal_exact_path_goal_id FOREIGN KEY (exact_path_goal_id) REFERENCES exact_path_goal (exact_path_goal_id) ON DELETE SET NULL,
    CONSTRAINT fk_student_weekly_goal_dreambox_goal_id FOREIGN KEY (dreambox_goal_id) REFERENCES dreambox_goal (dreambox_goal_id) ON DELETE SET NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE weekly_reflection_question (
    weekly_reflection_question_id        BIGINT NOT NULL AUTO_INCREMENT,
    question_text                        TEXT NULL,
    PRIMARY KEY (weekly_reflection_question_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE student_weekly_reflection (
    student_weekly_reflection_id         BIGINT NOT NULL AUTO_INCREMENT,
    student_id                           BIGINT NULL,
    student_weekly_goal_id               BIGINT NULL,
    weekly_reflection_question_id        BIGINT NULL,
    reflection_text                      TEXT NULL,
    date_created                         DATETIME NULL,
    PRIMARY KEY (student_weekly_reflection_id),
    KEY idx_student_weekly_reflection_student_id (student_id),
    KEY idx_student_weekly_reflection_student_weekly_goal_id (student_weekly_goal_id),
    KEY idx_student_weekly_reflection_weekly_reflection_question_id (weekly_reflection_question_id),
    CONSTRAINT fk_student_weekly_reflection_student_weekly_goal_id FOREIGN KEY (student_weekly_goal_id) REFERENCES student_weekly_goal (student_weekly_goal_id) ON DELETE SET NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE session_goal (
    session_goal_id                      BIGINT NOT NULL AUTO_INCREMENT,
    goal_text                            TEXT NULL,
    PRIMARY KEY (session_goal_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE student_session_goal (
    student_session_goal_id              BIGINT NOT NULL AUTO_INCREMENT,
    student_id                           BIGINT NULL,
    session_goal_id                      BIGINT NULL,
    date_set                             DATETIME NULL,
    PRIMARY KEY (student_session_goal_id),
    KEY idx_student_session_goal_student_id (student_id),
    KEY idx_student_session_goal_session_goal_id (session_goal_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE session_reflection_question (
    session_reflection_question_id       BIGINT NOT NULL AUTO_INCREMENT,
    question_text                        TEXT NULL,
    PRIMARY KEY (session_reflection_question_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE student_session_reflection (
    student_session_reflection_id        BIGINT NOT NULL AUTO_INCREMENT,
    student_id                           BIGINT NULL,
    student_session_goal_id              BIGINT NULL,
    session_reflection_question_id       BIGINT NULL,
    date_created                         DATETIME NULL,
    how_session_went                     VARCHAR(255) NULL,
    reflection_text                      TEXT NULL,
    PRIMARY KEY (student_session_reflection_id),
    KEY idx_student_session_reflection_student_id (student_id),
    KEY idx_student_session_reflection_student_session_goal_id (student_session_goal_id),
    KEY idx_student_session_reflection_session_reflection_question_id (session_reflection_question_id),
    CONSTRAINT fk_student_session_reflection_student_session_goal_id FOREIGN KEY (student_session_goal_id) REFERENCES student_session_goal (student_session_goal_id) ON DELETE SET NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE message (
    message_id                           BIGINT NOT NULL AUTO_INCREMENT,
    sender_id                            BIGINT NULL,
    receiver_id                          BIGINT NULL,
    message_text                         TEXT NULL,
    date_sent                            DATETIME NULL,
    date_read                            DATETIME NULL,
    PRIMARY KEY (message_id),
    KEY idx_message_sender_id (sender_id),
    KEY idx_message_receiver_id (receiver_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE user_log (
    user_log_id                          BIGINT NOT NULL AUTO_INCREMENT,
    user_id                              BIGINT NULL,
    advisor_id                           BIGINT NULL,
    student_id                           BIGINT NULL,
    action                               VARCHAR(255) NULL,
    info                                 TEXT NULL,
    time                                 DATETIME NULL,
    PRIMARY KEY (user_log_id),
    KEY idx_user_log_user_id (user_id),
    KEY idx_user_log_advisor_id (advisor_id),
    KEY idx_user_log_student_id (student_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE user_feedback (
    user_feedback_id                     BIGINT NOT NULL AUTO_INCREMENT,
    user_id                              BIGINT NULL,
    feedback                             TEXT NULL,
    date_created                         DATETIME NULL,
    jsp_name                             VARCHAR(255) NULL,
    os                                   VARCHAR(255) NULL,
    browser                              VARCHAR(255) NULL,
    PRIMARY KEY (user_feedback_id),
    KEY idx_user_feedback_user_id (user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE resource (
    resource_id                          BIGINT NOT NULL AUTO_INCREMENT,
    created_by_institution               BIGINT NULL,
    created_by_advisor                   BIGINT NULL,
    created_by_system                    BIGINT NULL,
    name                                 VARCHAR(255) NULL,
    description                          TEXT NULL,
    instructions                         TEXT NULL,
    testimonial                          TEXT NULL,
    system_availability                  TINYINT(1) NULL,
    use_on_your_own                      TINYINT(1) NULL,
    use_with_student                     TINYINT(1) NULL,
    is_wizard_default                    TINYINT(1) NULL,
    PRIMARY KEY (resource_id),
    KEY idx_resource_created_by_institution (created_by_institution),
    KEY idx_resource_created_by_advisor (created_by_advisor),
    KEY idx_resource_created_by_system (created_by_system)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE resource_link (
    resource_link_id                     BIGINT NOT NULL AUTO_INCREMENT,
    resource_id                          BIGINT NULL,
    url                                  VARCHAR(2048) NULL,
    type                                 VARCHAR(255) NULL,
    PRIMARY KEY (resource_link_id),
    KEY idx_resource_link_resource_id (resource_id),
    CONSTRAINT fk_resource_link_resource_id FOREIGN KEY (resource_id) REFERENCES resource (resource_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE resource_file (
    resource_file_id                     BIGINT NOT NULL AUTO_INCREMENT,
    resource_id                          BIGINT NULL,
    owner_id                             BIGINT NULL,
    actual_file_name                     VARCHAR(255) NULL,
    file_path                            VARCHAR(1024) NULL,
    type                                 VARCHAR(255) NULL,
    added_time                           DATETIME NULL,
    description                          TEXT NULL,
    PRIMARY KEY (resource_file_id),
    KEY idx_resource_file_resource_id (resource_id),
    KEY idx_resource_file_owner_id (owner_id),
    CONSTRAINT fk_resource_file_resource_id FOREIGN KEY (resource_id) REFERENCES resource (resource_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE resource_prompt (
    resource_prompt_id                   BIGINT NOT NULL AUTO_INCREMENT,
    resource_id                          BIGINT NULL,
    priority                             INT NULL,
    prompt_text                          TEXT NULL,
    PRIMARY KEY (resource_prompt_id),
    KEY idx_resource_prompt_resource_id (resource_id),
    CONSTRAINT fk_resource_prompt_resource_id FOREIGN KEY (resource_id) REFERENCES resource (resource_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE strategy_option (
    strategy_option_id                   BIGINT NOT NULL AUTO_INCREMENT,
    name                                 VARCHAR(255) NULL,
    description                          TEXT NULL,
    PRIMARY KEY (strategy_option_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE resource_category (
    resource_category_id                 BIGINT NOT NULL AUTO_INCREMENT,
    name                                 VARCHAR(255) NULL,
    wizard_question                      TEXT NULL,
    trigger_response                     VARCHAR(255) NULL,
    PRIMARY KEY (resource_category_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE strategy_resource_category_map (
    strategy_option_id                   BIGINT NOT NULL,
    resource_category_id                 BIGINT NOT NULL,
    PRIMARY KEY (strategy_option_id, resource_category_id),
    KEY idx_strategy_resource_category_map_resource_category_id (resource_category_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE resource_category_strategy_map (
    resource_id                          BIGINT NOT NULL,
    resource_category_id                 BIGINT NOT NULL,
    strategy_option_id                   BIGINT NOT NULL,
    PRIMARY KEY (resource_id, resource_category_id, strategy_option_id),
    KEY idx_resource_category_strategy_map_resource_category_id (resource_category_id),
    KEY idx_resource_category_strategy_map_strategy_option_id (strategy_option_id),
    CONSTRAINT fk_resource_category_strategy_map_resource_id FOREIGN KEY (resource_id) REFERENCES resource (resource_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE resource_assigned (
    resource_assigned_id                 BIGINT NOT NULL AUTO_INCREMENT,
    resource_id                          BIGINT NULL,
    student_id                           BIGINT NULL,
    advisor_id                           BIGINT NULL,
    wizard_session_id                    BIGINT NULL,
    assigned                             TINYINT(1) NULL,
    date_assigned                        DATETIME NULL,
    used                                 TINYINT(1) NULL,
    date_used                            DATETIME NULL,
    note                                 TEXT NULL,
    PRIMARY KEY (resource_assigned_id),
    KEY idx_resource_assigned_resource_id (resource_id),
    KEY idx_resource_assigned_student_id (student_id),
    KEY idx_resource_assigned_advisor_id (advisor_id),
    KEY idx_resource_assigned_wizard_session_id (wizard_session_id),
    CONSTRAINT fk_resource_assigned_resource_id FOREIGN KEY (resource_id) REFERENCES resource (resource_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE resource_pinned (
    resource_pinned_id                   BIGINT NOT NULL AUTO_INCREMENT,
    resource_id                          BIGINT NULL,
    advisor_id                           BIGINT NULL,
    date_pinned                          DATETIME NULL,
    PRIMARY KEY (resource_pinned_id),
    KEY idx_resource_pinned_resource_id (resource_id),
    KEY idx_resource_pinned_advisor_id (advisor_id),
    CONSTRAINT fk_resource_pinned_resource_id FOREIGN KEY (resource_id) REFERENCES resource (resource_id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE wizard_session (
    wizard_session_id                    BIGINT NOT NULL AUTO_INCREMENT,
    student_id                           BIGINT NULL,
    advisor_id                           BIGINT NULL,
    date                                 DATETIME NULL,
    PRIMARY KEY (wizard_session_id),
    KEY idx_wizard_session_student_id (student_id),
    KEY idx_wizard_session_advisor_id (advisor_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE wizard_response (
    wizard_response_id                   BIGINT NOT NULL AUTO_INCREMENT,
    resource_category_id                 BIGINT NULL,
    wizard_session_id                    BIGINT NULL,
    student_id                           BIGINT NULL,
    advisor_id                           BIGINT NULL,
    date                                 DATETIME NULL,
    triggered                            TINYINT(1) NULL,
    response                             TEXT NULL,
    PRIMARY KEY (wizard_response_id),
    KEY idx_wizard_response_resource_category_id (resource_category_id),
    KEY idx_wizard_response_wizard_session_id (wizard_session_id),
    KEY idx_wizard_response_student_id (student_id),
    KEY idx_wizard_response_advisor_id (advisor_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE demo_info (
    demo_info_id                         BIGINT NOT NULL AUTO_INCREMENT,
    current_demo_date                    DATETIME NULL,
    PRIMARY KEY (demo_info_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE student_demo_info (
    student_demo_info_id                 BIGINT NOT NULL AUTO_INCREMENT,
    current_demo_date                    DATETIME NULL,
    PRIMARY KEY (student_demo_info_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
