package edu.cmu.pl2.dao;

import edu.cmu.pslc.datashop.dao.AbstractDao;

/**
 * Handles persistence of PL2 UserFeedback Items; callers only save them,
 * through AbstractDao's saveOrUpdate.
 */
public interface UserFeedbackDao extends AbstractDao {
}
