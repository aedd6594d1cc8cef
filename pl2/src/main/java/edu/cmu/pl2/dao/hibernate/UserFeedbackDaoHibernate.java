package edu.cmu.pl2.dao.hibernate;

import edu.cmu.pl2.dao.UserFeedbackDao;
import edu.cmu.pslc.datashop.dao.hibernate.AbstractDaoHibernate;

/**
 * This class provides an implementation of the DAO interface for PL2 User Feedback;
 * saving is inherited from AbstractDaoHibernate.
 */
public class UserFeedbackDaoHibernate extends AbstractDaoHibernate implements UserFeedbackDao {
}
