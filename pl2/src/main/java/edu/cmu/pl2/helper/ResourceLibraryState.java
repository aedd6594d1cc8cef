/*
 * Holds the resource library's view settings as one value: the selected strategy, an advanced
 * flag, search text, sort key and three filter flags. The fields are package-private with no
 * setters, so outside this package a state can only be built through a constructor and read.
 */
package edu.cmu.pl2.helper;

import org.apache.log4j.Logger;

public class ResourceLibraryState {
  
  private Logger logger = Logger.getLogger(this.getClass().getName());
  private static Logger staticLogger = Logger.getLogger(ResourceLibraryState.class.getName());
  
  Long selectedStrategyId;
  Boolean isAdvanced;
  String searchVal;
  String sortBy;
  Boolean pinnedFilter;
  Boolean useOnOwnFilter;
  Boolean useWithStudentFilter;
  
  /**
   * Defaults: no strategy selected, empty search and sort strings, and every flag false.
   */
  public ResourceLibraryState() {
    selectedStrategyId = null;
    isAdvanced = false;
    searchVal = "";
    sortBy = "";
    pinnedFilter = false;
    useOnOwnFilter = false;
    useWithStudentFilter = false;
  }
  
  /**
   * Stores each argument as given; nulls are kept, so the getters may return null.
   */
  public ResourceLibraryState(
      Long selectedStrategyId,
      Boolean isAdvanced,
      String searchVal,
      String sortBy,
      Boolean pinnedFilter,
      Boolean useOnOwnFilter,
      Boolean useWithStudentFilter) {
    this.selectedStrategyId = selectedStrategyId;
    this.isAdvanced = isAdvanced;
    this.searchVal = searchVal;
    this.sortBy = sortBy;
    this.pinnedFilter = pinnedFilter;
    this.useOnOwnFilter = useOnOwnFilter;
    this.useWithStudentFilter = useWithStudentFilter;
  }
  
  public Long getSelectedStrategyId() {
    return selectedStrategyId;
  }

  public Boolean getIsAdvanced() {
    return isAdvanced;
  }

  public String getSearchVal() {
    return searchVal;
  }

  public String getSortBy() {
    return sortBy;
  }

  public Boolean getPinnedFilter() {
    return pinnedFilter;
  }

  public Boolean getUseOnOwnFilter() {
    return useOnOwnFilter;
  }

  public Boolean getUseWithStudentFilter() {
    return useWithStudentFilter;
  }
}
