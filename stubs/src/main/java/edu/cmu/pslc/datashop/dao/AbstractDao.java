/*
 * Stand-in (stubs/): the base interface of the project's DAOs.
 */
package edu.cmu.pslc.datashop.dao;

/** What every DAO offers. */
public interface AbstractDao {
    /**
     * Insert or update an item.
     * @param item the item
     */
    void saveOrUpdate(Object item);

    /**
     * Delete an item.
     * @param item the item
     */
    void delete(Object item);
}
