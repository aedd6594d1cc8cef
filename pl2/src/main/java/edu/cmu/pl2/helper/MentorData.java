/*
 * Builds a per-mentor activity table for every advisor at the logged-in user's institution and
 * renders it either as a JSON array or as delimited text. The constructor computes all rows once
 * through getMentorData. That method runs each count query a single time for the whole
 * institution, then fills one MentorDataRow per advisor by map lookup, adding that advisor's
 * active students and how many of them have finished foundations. toJavaScriptObject and toString
 * only read the stored rows, so the figures stay as they were when the object was built. Each
 * metric comes in three windows: the last seven days, the last calendar month, and all time.
 */
package edu.cmu.pl2.helper;

import edu.cmu.pl2.dao.AdvisorDao;
import edu.cmu.pl2.dao.AdvisorStudentMapDao;
import edu.cmu.pl2.dao.AleksGoalDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.DreamBoxGoalDao;
import edu.cmu.pl2.dao.ExactPathGoalDao;
import edu.cmu.pl2.dao.ImagineMathGoalDao;
import edu.cmu.pl2.dao.InterviewResponseDao;
import edu.cmu.pl2.dao.MathiaGoalDao;
import edu.cmu.pl2.dao.PL2StudentDao;
import edu.cmu.pl2.dao.PL2UserDao;
import edu.cmu.pl2.dao.ReflectionDao;
import edu.cmu.pl2.dao.ResourceAssignedDao;
import edu.cmu.pl2.dao.ResourceDao;
import edu.cmu.pl2.dao.ResourcePinnedDao;
import edu.cmu.pl2.dao.WizardResponseDao;
import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.AdvisorStudentMapId;
import edu.cmu.pl2.item.AdvisorStudentMapItem;
import edu.cmu.pl2.item.AleksGoalItem;
import edu.cmu.pl2.item.DreamBoxGoalItem;
import edu.cmu.pl2.item.ExactPathGoalItem;
import edu.cmu.pl2.item.ImagineMathGoalItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.InterviewResponseItem;
import edu.cmu.pl2.item.MathiaGoalItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.servlet.PL2Servlet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MentorData {
  
  private Logger logger = Logger.getLogger(this.getClass().getName());
  private static Logger staticLogger = Logger.getLogger(DtoHelper.class.getName());
  
  /**
   * The user the table was built for; getMentorData reads only its advisor record, to find the
   * institution.
   */
  private PL2UserItem loggedInUserItem;
  /**
   * One entry per advisor at the institution, in the order findByInstitution returned them;
   * assigned once in the constructor and read by both renderers.
   */
  private List<MentorDataRow> rows;
  
  /**
   * institutionPwd is handed to DtoHelper to read each mentor's first and last names. The user
   * must be linked to an advisor, or getMentorData fails when it reads that advisor's id.
   */
  public MentorData(PL2UserItem loggedInUser, String institutionPwd) {
    loggedInUserItem = loggedInUser;
    rows = getMentorData(loggedInUserItem, institutionPwd);
  }
  
  /**
   * Resolves the user's advisor to an institution, then asks each DAO once for a map from advisor
   * id to count for each time window. These 24 institution-wide queries run up front, so the
   * per-advisor loop is mostly map lookups; only the student list and the foundation count are
   * queried per advisor.
   */
  private static List<MentorDataRow> getMentorData(PL2UserItem user, String institutionPwd) {
    List<MentorDataRow> rows = new ArrayList<MentorDataRow>();
    AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao(); 
    ResourceAssignedDao raDao = DaoFactory.DEFAULT.getResourceAssignedDao();
    ResourcePinnedDao pinDao = DaoFactory.DEFAULT.getResourcePinnedDao();
    ResourceDao resDao = DaoFactory.DEFAULT.getResourceDao();
    ReflectionDao reflDao = DaoFactory.DEFAULT.getReflectionDao();
    WizardResponseDao wrDao = DaoFactory.DEFAULT.getWizardResponseDao();
    PL2UserDao userDao = DaoFactory.DEFAULT.getPL2UserDao();
    
    AdvisorItem thisAdvisor = advisorDao.get((Long)user.getAdvisor().getId());
    Long institutionId = (Long)thisAdvisor.getInstitution().getId(); 
    InstitutionItem institutionItem = DaoFactory.DEFAULT.getInstitutionDao().get(institutionId);
    List<AdvisorItem> advisorsAtInstitution = DaoFactory.DEFAULT.getAdvisorDao().findByInstitution(institutionItem);
    // lastWeek is exactly seven days before now. The calendar is reset to now before subtracting a
    // month, so lastMonth is one calendar month back rather than 37 days; from March 31 it lands
    // on the last day of February because GregorianCalendar clamps the day.
    Calendar cal = new GregorianCalendar();
    cal.setTime(new Date());
    cal.add(Calendar.DATE, -7);
    Date lastWeek = cal.getTime();
    cal.setTime(new Date());
    cal.add(Calendar.MONTH, -1);
    Date lastMonth = cal.getTime();
    
    Map<Long,Integer> numResAssignsLastWeek = raDao.numAssignedByAdvisors(lastWeek, institutionItem); 
    Map<Long,Integer> numResAssignsLastMonth = raDao.numAssignedByAdvisors(lastMonth, institutionItem); 
    // The third call of each metric passes null as the start date, and its result fills the
    // matching All columns.
    Map<Long,Integer> numResAssignsAll = raDao.numAssignedByAdvisors(null, institutionItem); 
    Map<Long,Integer> numResUsesLastWeek = raDao.numUsesByAdvisors(lastWeek, institutionItem); 
    Map<Long,Integer> numResUsesLastMonth = raDao.numUsesByAdvisors(lastMonth, institutionItem);
    Map<Long,Integer> numResUsesAll = raDao.numUsesByAdvisors(null, institutionItem);
    Map<Long,Integer> numResPinsLastWeek = pinDao.numPinnedByAdvisors(lastWeek, institutionItem); 
    Map<Long,Integer> numResPinsLastMonth = pinDao.numPinnedByAdvisors(lastMonth, institutionItem);
    Map<Long,Integer> numResPinsAll = pinDao.numPinnedByAdvisors(null, institutionItem);
    Map<Long,Integer> numResViewsLastWeek = resDao.numViewsPerAdvisor(lastWeek, institutionItem); 
    Map<Long,Integer> numResViewsLastMonth = resDao.numViewsPerAdvisor(lastMonth, institutionItem);
    Map<Long,Integer> numResViewsAll = resDao.numViewsPerAdvisor(null, institutionItem);
    Map<Long,Integer> numReflectionsLastWeek = reflDao.numReflectionsPerAdvisor(lastWeek, institutionItem);
    Map<Long,Integer> numReflectionsLastMonth = reflDao.numReflectionsPerAdvisor(lastMonth, institutionItem);
    Map<Long,Integer> numReflectionsAll = reflDao.numReflectionsPerAdvisor(null, institutionItem);
    Map<Long,Integer> numWizardResponsesLastWeek = wrDao.numWizardResponsesPerAdvisor(lastWeek, institutionItem);
    Map<Long,Integer> numWizardResponsesLastMonth = wrDao.numWizardResponsesPerAdvisor(lastMonth, institutionItem);
    Map<Long,Integer> numWizardResponsesAll = wrDao.numWizardResponsesPerAdvisor(null, institutionItem);
    Map<Long,Integer> numLoginsLastWeek = userDao.numLoginsPerAdvisor(lastWeek, institutionItem);
    Map<Long,Integer> numLoginsLastMonth = userDao.numLoginsPerAdvisor(lastMonth, institutionItem);
    Map<Long,Integer> numLoginsAll = userDao.numLoginsPerAdvisor(null, institutionItem);
    // Time online uses an explicit range ending now; the all-time range starts at the epoch, new
    // Date(0), instead of null.
    Map<Long,Integer> timeOnlineLastWeek = UserData.getAdvisorToMinutesUsed(institutionItem, lastWeek, new Date());
    Map<Long,Integer> timeOnlineLastMonth = UserData.getAdvisorToMinutesUsed(institutionItem, lastMonth, new Date());
    Map<Long,Integer> timeOnlineAll = UserData.getAdvisorToMinutesUsed(institutionItem, new Date(0), new Date());
    
    // Each advisor at the institution gets exactly one row, including advisors with no students
    // and no activity.
    for (AdvisorItem advisor : advisorsAtInstitution) {
      MentorDataRow row = new MentorDataRow();
      
      Long advisorId = (Long) advisor.getId();
      // Only students not flagged inactive are counted and checked for foundations.
      List<PL2StudentItem> advisorsStudents = getAdvisorsStudents(advisor);
      
      row.mentorName = DtoHelper.getAdvisorFirstName(advisorId, institutionPwd) + " " + DtoHelper.getAdvisorLastName(advisorId, institutionPwd);
      row.mentorId = advisorId;
      row.numStudents = advisorsStudents.size();
      row.foundationsCompleted = getNumFoundations(advisorsStudents);
      
      // An advisor missing from a map had no records in that window, so the value defaults to 0.
      // Every Integer field of the row is therefore non-null, which toString relies on when it
      // calls toString() on each cell.
      row.numResUsesLastWeek = numResUsesLastWeek.containsKey(advisorId) ? numResUsesLastWeek.get(advisorId) : 0;
      row.numResAssignsLastWeek = numResAssignsLastWeek.containsKey(advisorId) ? numResAssignsLastWeek.get(advisorId) : 0;
      row.numResPinsLastWeek = numResPinsLastWeek.containsKey(advisorId) ? numResPinsLastWeek.get(advisorId) : 0;
      row.numResViewsLastWeek = numResViewsLastWeek.containsKey(advisorId) ? numResViewsLastWeek.get(advisorId) : 0;
      row.numReflectionsLastWeek = numReflectionsLastWeek.containsKey(advisorId) ? numReflectionsLastWeek.get(advisorId) : 0;
      row.numWizardResponsesLastWeek = numWizardResponsesLastWeek.containsKey(advisorId) ? numWizardResponsesLastWeek.get(advisorId) : 0;
      row.numLoginsLastWeek = numLoginsLastWeek.containsKey(advisorId) ? numLoginsLastWeek.get(advisorId) : 0;
      row.timeOnlineLastWeek = timeOnlineLastWeek.containsKey(advisorId) ? timeOnlineLastWeek.get(advisorId) : 0;
      
      row.numResUsesLastMonth = numResUsesLastMonth.containsKey(advisorId) ? numResUsesLastMonth.get(advisorId) : 0;
      row.numResAssignsLastMonth = numResAssignsLastMonth.containsKey(advisorId) ? numResAssignsLastMonth.get(advisorId) : 0;
      row.numResPinsLastMonth = numResPinsLastMonth.containsKey(advisorId) ? numResPinsLastMonth.get(advisorId) : 0;
      row.numResViewsLastMonth = numResViewsLastMonth.containsKey(advisorId) ? numResViewsLastMonth.get(advisorId) : 0;
      row.numReflectionsLastMonth = numReflectionsLastMonth.containsKey(advisorId) ? numReflectionsLastMonth.get(advisorId) : 0;
      row.numWizardResponsesLastMonth = numWizardResponsesLastMonth.containsKey(advisorId) ? numWizardResponsesLastMonth.get(advisorId) : 0;
      row.numLoginsLastMonth = numLoginsLastMonth.containsKey(advisorId) ? numLoginsLastMonth.get(advisorId) : 0;
      row.timeOnlineLastMonth = timeOnlineLastMonth.containsKey(advisorId) ? timeOnlineLastMonth.get(advisorId) : 0;
      
      row.numResUsesAll = numResUsesAll.containsKey(advisorId) ? numResUsesAll.get(advisorId) : 0;
      row.numResAssignsAll = numResAssignsAll.containsKey(advisorId) ? numResAssignsAll.get(advisorId) : 0;
      row.numResPinsAll = numResPinsAll.containsKey(advisorId) ? numResPinsAll.get(advisorId) : 0;
      row.numResViewsAll = numResViewsAll.containsKey(advisorId) ? numResViewsAll.get(advisorId) : 0;
      row.numReflectionsAll = numReflectionsAll.containsKey(advisorId) ? numReflectionsAll.get(advisorId) : 0;
      row.numWizardResponsesAll = numWizardResponsesAll.containsKey(advisorId) ? numWizardResponsesAll.get(advisorId) : 0;
      row.numLoginsAll = numLoginsAll.containsKey(advisorId) ? numLoginsAll.get(advisorId) : 0;
      row.timeOnlineAll = timeOnlineAll.containsKey(advisorId) ? timeOnlineAll.get(advisorId) : 0;
      
      rows.add(row);
    }
    
    return rows;
  }
 
  /**
   * Follows this advisor's advisor-student map rows, loads each student by id and keeps them in
   * map order. Each student is fetched with its own get call, so an advisor with n mappings costs
   * n + 1 queries. Being public and static, it needs no MentorData instance.
   */
  public static List<PL2StudentItem> getAdvisorsStudents(AdvisorItem advisorItem) {
    List<PL2StudentItem> students = new ArrayList<PL2StudentItem>();
    AdvisorStudentMapDao asMapDao = DaoFactory.DEFAULT.getAdvisorStudentMapDao(); 
    PL2StudentDao studentDao = DaoFactory.DEFAULT.getPL2StudentDao();
    List<AdvisorStudentMapItem> maps = asMapDao.findByAdvisor(advisorItem);
    
    for (AdvisorStudentMapItem mapItem : maps) {
      PL2StudentItem studentItem;
      AdvisorStudentMapId mapId = (AdvisorStudentMapId)mapItem.getId();
      Long stuId = mapId.getStudentId();
      studentItem = studentDao.get(stuId);
      // A null inactive flag counts as active; only an explicit true drops the student. With flags
      // null, false and true, the first two are kept.
      if (studentItem.getInactiveFlag() != null && studentItem.getInactiveFlag()) {
        continue;
      }
      students.add(studentItem);   
    }
    
    return students;
  }
  
  /**
   * Counts students who have at least one goal in any of the five goal tables and also at least
   * one interview response. A student with two Mathia goals but no interview responses is skipped,
   * as is one with responses but no goals. All six lookups run for every student before the test,
   * so the cost is six queries per student.
   */
  private static Integer getNumFoundations(List<PL2StudentItem> students) {
    Integer numFoundations = 0;
    MathiaGoalDao mgDao = DaoFactory.DEFAULT.getMathiaGoalDao();
    ExactPathGoalDao epgDao = DaoFactory.DEFAULT.getExactPathGoalDao();
    ImagineMathGoalDao imgDao = DaoFactory.DEFAULT.getImagineMathGoalDao();
    AleksGoalDao alDao = DaoFactory.DEFAULT.getAleksGoalDao();
    DreamBoxGoalDao dbDao = DaoFactory.DEFAULT.getDreamBoxGoalDao();
    InterviewResponseDao irDao = DaoFactory.DEFAULT.getInterviewResponseDao();
    
    for (PL2StudentItem student : students) {
      List<MathiaGoalItem> mathiaGoals = mgDao.findByStudent(student);
      List<ExactPathGoalItem> exactPathGoals = epgDao.findByStudent(student);
      List<ImagineMathGoalItem> imagineMathGoals = imgDao.findByStudent(student);
      List<AleksGoalItem> aleksGoals = alDao.findByStudent(student);
      List<DreamBoxGoalItem> dreamBoxGoals = dbDao.findByStudent(student);
      List<InterviewResponseItem> foundationResponses = irDao.findByStudent(student);
      if ((mathiaGoals.isEmpty() &&
           exactPathGoals.isEmpty() &&
           imagineMathGoals.isEmpty() &&
           aleksGoals.isEmpty() && 
           dreamBoxGoals.isEmpty())
          || foundationResponses.isEmpty()) {
        continue;
      } 
      numFoundations++;
    }
    
    return numFoundations;
  }
  
  /**
   * Turns each row into a JSON object keyed by field name, with the mentor id under "id", and
   * appends them in row order. A JSONException is logged and the object, possibly only partly
   * filled, is still appended, so the array always has one entry per row.
   */
  public JSONArray toJavaScriptObject() {
    JSONArray jsRows = new JSONArray();
    
    for (MentorDataRow row : rows) {
      JSONObject jsRow = new JSONObject();
      try {
        jsRow.put("mentorName", row.mentorName);
        jsRow.put("numStudents", row.numStudents);
        jsRow.put("foundationsCompleted", row.foundationsCompleted);
        jsRow.put("id", row.mentorId);

        jsRow.put("numResUsesLastWeek", row.numResUsesLastWeek);
        jsRow.put("numResAssignsLastWeek", row.numResAssignsLastWeek);
        jsRow.put("numResPinsLastWeek", row.numResPinsLastWeek);
        jsRow.put("numResViewsLastWeek", row.numResViewsLastWeek);
        jsRow.put("numReflectionsLastWeek", row.numReflectionsLastWeek);
        jsRow.put("numWizardResponsesLastWeek", row.numWizardResponsesLastWeek);
        jsRow.put("numLoginsLastWeek", row.numLoginsLastWeek);
        jsRow.put("timeOnlineLastWeek", row.timeOnlineLastWeek);
        
        jsRow.put("numResUsesLastMonth", row.numResUsesLastMonth);
        jsRow.put("numResAssignsLastMonth", row.numResAssignsLastMonth);
        jsRow.put("numResPinsLastMonth", row.numResPinsLastMonth);
        jsRow.put("numResViewsLastMonth", row.numResViewsLastMonth);
        jsRow.put("numReflectionsLastMonth", row.numReflectionsLastMonth);
        jsRow.put("numWizardResponsesLastMonth", row.numWizardResponsesLastMonth);
        jsRow.put("numLoginsLastMonth", row.numLoginsLastMonth);
        jsRow.put("timeOnlineLastMonth", row.timeOnlineLastMonth);
        
        jsRow.put("numResUsesAll", row.numResUsesAll);
        jsRow.put("numResAssignsAll", row.numResAssignsAll);
        jsRow.put("numResPinsAll", row.numResPinsAll);
        jsRow.put("numResViewsAll", row.numResViewsAll);
        jsRow.put("numReflectionsAll", row.numReflectionsAll);
        jsRow.put("numWizardResponsesAll", row.numWizardResponsesAll);
        jsRow.put("numLoginsAll", row.numLoginsAll);
        jsRow.put("timeOnlineAll", row.timeOnlineAll);
      } catch (JSONException e) {
        logger.error("Error building mentor data table row" + ServletHelper.stackTrace(e));
      }
      jsRows.put(jsRow);
    } 
    
    return jsRows;
  }
  
  /**
   * Produces a header line and one line per row, each joined with the given delimiter and ending
   * in a newline, the last line included. Unlike the JSON form it leaves out the mentor id. Only
   * the mentor name goes through cleanCsvCell; the other cells are numbers. The delimiter is free,
   * for example "," for CSV or a tab for tab-separated text.
   */
  public String toString(String delimiter) {
    StringBuilder table = new StringBuilder("");
    
    // The 27 headers must stay in the same order as the cells built below: per window, time
    // online, logins, resources used, assigned, pinned, viewed, reflections, then wizard
    // responses, which appear under the RA Questions Answered heading.
    String[] headersAr = {
                          "Mentor Name",
                          "# of Students",
                          "Foundations",
  
                          "Time Online Last Week (min.)",
                          "Logins Last Week",
                          "Resources Used Last Week",
                          "Resources Assigned Last Week",
                          "Resources Pinned Last Week",
                          "Resources Viewed Last Week",
                          "Reflections Last Week",
                          "RA Questions Answered Last Week",
                          
                          "Time Online Last Month (min.)",
                          "Logins Last Month",
                          "Resources Used Last Month",
                          "Resources Assigned Last Month",
                          "Resources Pinned Last Month",
                          "Resources Viewed Last Month",
                          "Reflections Last Month",
                          "RA Questions Answered Last Month",

                          "Time Online Total (min.)",
                          "Logins Total",
                          "Resources Used Total",
                          "Resources Assigned Total",
                          "Resources Pinned Total",
                          "Resources Viewed Total",
                          "Reflections Total",
                          "RA Questions Answered Total"
    };
    
    String headersStr = StringUtils.join(headersAr, delimiter);
    table.append(headersStr+"\n");
    
    for (MentorDataRow row : rows) {
      // Cell order here mirrors headersAr; adding or moving a metric means changing both arrays
      // together, or values shift under the wrong headings.
      String rowAr[] = {
          PL2Servlet.cleanCsvCell(row.mentorName),
          row.numStudents.toString(),
          row.foundationsCompleted.toString(),
          
          row.timeOnlineLastWeek.toString(),
          row.numLoginsLastWeek.toString(),
          row.numResUsesLastWeek.toString(),
          row.numResAssignsLastWeek.toString(),
          row.numResPinsLastWeek.toString(),
          row.numResViewsLastWeek.toString(),
          row.numReflectionsLastWeek.toString(),
          row.numWizardResponsesLastWeek.toString(),
          
          row.timeOnlineLastMonth.toString(),
          row.numLoginsLastMonth.toString(),
          row.numResUsesLastMonth.toString(),
          row.numResAssignsLastMonth.toString(),
          row.numResPinsLastMonth.toString(),
          row.numResViewsLastMonth.toString(),
          row.numReflectionsLastMonth.toString(),
          row.numWizardResponsesLastMonth.toString(),
          
          row.timeOnlineAll.toString(),
          row.numLoginsAll.toString(),
          row.numResUsesAll.toString(),
          row.numResAssignsAll.toString(),
          row.numResPinsAll.toString(),
          row.numResViewsAll.toString(),
          row.numReflectionsAll.toString(),
          row.numWizardResponsesAll.toString()
      };
      
      table.append(StringUtils.join(rowAr, delimiter)+"\n");
    }
    
    return table.toString(); 
  }
  
  /**
   * Holder for one table line, private to this class; getMentorData sets every field and the two
   * renderers read them.
   */
  private static class MentorDataRow {
    public String mentorName;
    public Long mentorId;
    public Integer numStudents;
    public Integer foundationsCompleted;
    
    public Integer numResUsesLastWeek;
    public Integer numResAssignsLastWeek;
    public Integer numResPinsLastWeek;
    public Integer numResViewsLastWeek;
    public Integer numReflectionsLastWeek;
    public Integer numWizardResponsesLastWeek;
    public Integer numLoginsLastWeek;
    /**
     * The time online fields hold the values from UserData.getAdvisorToMinutesUsed, shown under
     * the "(min.)" headings in the text output.
     */
    public Integer timeOnlineLastWeek;
    
    public Integer numResUsesLastMonth;
    public Integer numResAssignsLastMonth;
    public Integer numResPinsLastMonth;
    public Integer numResViewsLastMonth;
    public Integer numReflectionsLastMonth;
    public Integer numWizardResponsesLastMonth;
    public Integer numLoginsLastMonth;
    public Integer timeOnlineLastMonth;
    
    public Integer numResUsesAll;
    public Integer numResAssignsAll;
    public Integer numResPinsAll;
    public Integer numResViewsAll;
    public Integer numReflectionsAll;
    public Integer numWizardResponsesAll;
    public Integer numLoginsAll;
    public Integer timeOnlineAll;
  }
}
