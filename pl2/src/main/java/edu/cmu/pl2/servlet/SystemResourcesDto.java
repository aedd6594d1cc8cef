package edu.cmu.pl2.servlet;

import edu.cmu.pslc.datashop.dto.DTO;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * a Dto class for system resource page info, containing names,
 * ids, and system resource-strategy option connections.
 *
 *
 */
public class SystemResourcesDto extends DTO implements Serializable {
    
    /** system resource names. */
    Map<Long, String> systemResourceNameMap;
    /** strategy option to system resource relationships. */
    Map<Long, List<Long>> strategyOptionToSystemResourceMap;
    /** strategy option names. */
    Map<Long, String> strategyOptionNameMap;
    
    /**
     * gets the map of system resource ids to names.
     * @return the map
     */
    public Map<Long, String> getSystemResourceNameMap() {
        return this.systemResourceNameMap;
    }
    
    /**
     * sets the map of system resource ids to names.
     * @param map the map
     */
    public void setSystemResourceNameMap(Map<Long, String> map) {
        // The map is stored by reference, so caller edits show through.
        this.systemResourceNameMap = map;
    }
    
    /**
     * gets the map of strategy option ids to system resource id lists.
     * @return the map
     */
    public Map<Long, List<Long>> getStrategyOptionToSystemResourceMap() {
        // Values are lists of system resource ids whose names are in systemResourceNameMap. One
        // option may map to several resources, and nothing here drops duplicates or unknown ids.
        return this.strategyOptionToSystemResourceMap;
    }
    
    /**
     * sets the map of strategy option ids to system resource id lists.
     * @param map the map
     */
    public void setStrategyOptionToSystemResourceMap(Map<Long, List<Long>> map) {
        this.strategyOptionToSystemResourceMap = map;
    }
    
    /**
     * gets the map of strategy option ids to names.
     * @return the map
     */
    public Map<Long, String> getStrategyOptionNameMap() {
        return strategyOptionNameMap;
    }

    /**
     * sets the map of strategy option ids to names.
     * @param map the map
     */
    public void setStrategyOptionNameMap(Map<Long, String> map) {
        this.strategyOptionNameMap = map;
    }
}
