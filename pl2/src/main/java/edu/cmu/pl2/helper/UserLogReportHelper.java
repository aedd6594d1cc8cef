/*
 * Builds per-advisor usage totals for one institution and date range. It loads the institution's
 * user log items from the DAO and wraps each in a UserLogDto carrying its neighbours' action,
 * advisor id, student id and time. It then walks those DTOs and, per advisor, counts actions and
 * adds seconds under an action category. Which durations count depends on which PL2UserLogger
 * action sets contain the action. The date range lives in fields set by the constructor, and
 * getAdvisorPL2Usage may overwrite them.
 */
package edu.cmu.pl2.helper;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dto.AdvisorPL2UsageDto;
import edu.cmu.pl2.dto.UserLogDto;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.UserLogItem;
import edu.cmu.pl2.util.PL2UserLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Logger;

public class UserLogReportHelper {

    private Logger logger = Logger.getLogger(this.getClass().getName());
    private static Logger staticLogger = Logger.getLogger(UserLogReportHelper.class.getName());

    /**
     * Durations above this (900 seconds) are dropped to zero rather than capped: a 1200-second gap
     * adds nothing, while a 900-second gap adds all 900.
     */
    private static int TIMEOUT_IN_SECONDS = (15*60);

    private InstitutionItem institutionItem;
    private Date startDate;
    private Date endDate;

    public UserLogReportHelper(InstitutionItem inst, Date startDate, Date endDate) {
        this.institutionItem = inst;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * Returns a map keyed by advisor id. Advisors with no logged entries in the range have no key,
     * and entries with no advisor are skipped.
     */
    public Hashtable<Long, AdvisorPL2UsageDto> getAdvisorPL2Usage() {
        // When both bounds are null, the range becomes the seven days ending now. It is stored in
        // the fields, so later calls reuse that same window. If only one bound is null, it is
        // passed to the DAO unchanged.
        if (startDate == null && endDate == null) {
            endDate = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(endDate);
            calendar.add(Calendar.DAY_OF_MONTH, -7);
            startDate = calendar.getTime();
        }

        List<UserLogItem> userLogItemsAtInstitution =
                DaoFactory.DEFAULT.getUserLogDao().findByInstitutionWithinDateRange(
                        institutionItem, startDate, endDate);
        List<UserLogDto> userLogDtoAtInstitution = new ArrayList<UserLogDto>();
        UserLogDto prevDto = null;
        UserLogDto currDto = null;
        UserLogDto nextDto = null;
        int cnt = 0;
        // Each DTO is added only after its successor links to it. For items A, B, C: A is added
        // when B arrives, B when C arrives, and C after the loop. A has no previous fields and C
        // has no next fields. A null advisor or student leaves the matching id unset.
        for (UserLogItem userLogItem : userLogItemsAtInstitution) {
            nextDto = new UserLogDto(userLogItem);
            if (currDto != null) {
                currDto.setNextAction(nextDto.getUserLogItem().getAction());
                AdvisorItem advisor = nextDto.getUserLogItem().getAdvisor();
                if (advisor != null) {
                    currDto.setNextAdvisorId((Long) advisor.getId());
                }
                PL2StudentItem student = nextDto.getUserLogItem().getStudent();
                if (student != null) {
                    currDto.setNextStudentId((Long) student.getId());
                }
                currDto.setNextTime(nextDto.getUserLogItem().getTime());

                nextDto.setPrevAction(currDto.getUserLogItem().getAction());
                advisor = currDto.getUserLogItem().getAdvisor();
                if (advisor != null) {
                    nextDto.setPrevAdvisorId((Long) advisor.getId());
                }
                student = currDto.getUserLogItem().getStudent();
                if (student != null) {
                    nextDto.setPrevStudentId((Long) student.getId());
                }
                nextDto.setPrevTime(currDto.getUserLogItem().getTime());
                userLogDtoAtInstitution.add(currDto);
            }
            if (cnt > 0) {
                prevDto = currDto;
            }
            currDto = nextDto;
            cnt++;
        }
        // Adds the last DTO, whose next fields stay unset. For an empty result, nextDto stays null
        // and the list stays empty.
        if (nextDto != null) {
            userLogDtoAtInstitution.add(nextDto);
        }

        List<UserLogDto> cleanedUserLogDto = userLogDtoAtInstitution;
        Hashtable<Long, AdvisorPL2UsageDto> advisorPL2UsageDtos = new Hashtable<Long, AdvisorPL2UsageDto>();
        for (UserLogDto userLogDto : cleanedUserLogDto) {
            UserLogItem userLogItem = userLogDto.getUserLogItem();
            String currActionType = userLogItem.getAction();
            String prevActionType = userLogDto.getPrevAction();
            String nextActionType = userLogDto.getNextAction();
            AdvisorItem advisor = userLogItem.getAdvisor();
            // Entries without an advisor still served as neighbours in the linking loop, but they
            // add no count or time here.
            if (advisor == null) {
                continue;
            }
            Long currAdvisorId = (Long) advisor.getId();
            Long prevAdvisorId = userLogDto.getPrevAdvisorId();
            Long nextAdvisorId = userLogDto.getNextAdvisorId();
            // A missing duration counts as zero before the timeout check is applied.
            int prevDurationInSeconds =
                    (userLogDto.getPrevDurationInSeconds() == null) ? 0 : userLogDto.getPrevDurationInSeconds();
            prevDurationInSeconds = (prevDurationInSeconds > TIMEOUT_IN_SECONDS) ? 0 : prevDurationInSeconds;
            int nextDurationInSeconds =
                    (userLogDto.getNextDurationInSeconds() == null) ? 0 : userLogDto.getNextDurationInSeconds();
            nextDurationInSeconds = (nextDurationInSeconds > TIMEOUT_IN_SECONDS) ? 0 : nextDurationInSeconds;

            AdvisorPL2UsageDto thisAdvisorUsageDto = null;
            // The first entry seen for an advisor creates that advisor's accumulator, and later
            // entries add to it.
            if (advisorPL2UsageDtos.containsKey(currAdvisorId)) {
                thisAdvisorUsageDto = advisorPL2UsageDtos.get(currAdvisorId);
            } else {
                thisAdvisorUsageDto = new AdvisorPL2UsageDto(currAdvisorId);
                advisorPL2UsageDtos.put(currAdvisorId, thisAdvisorUsageDto);
            }

            String actionCategory = null;
            // The first set containing the action decides its category, so this order matters for
            // any action listed in several sets.
            if (PL2UserLogger.getActionsForResources().contains(currActionType)) {
                actionCategory = "ACTIONS_FOR_RESOURCE";
            } else if (PL2UserLogger.getActionsForAdmin().contains(currActionType)) {
                actionCategory = "ACTIONS_FOR_ADMIN";
            } else if (PL2UserLogger.getActionsForStudentInteraction().contains(currActionType)) {
                actionCategory = "ACTIONS_FOR_STUDENT_INTERACTION";
            }    else if (PL2UserLogger.getActionsForAccount().contains(currActionType)) {
                actionCategory = "ACTIONS_FOR_ACCOUNT";
            } else if (PL2UserLogger.getActionsForDevelopers().contains(currActionType)) {
                actionCategory = "ACTIONS_FOR_DEVELOPERS";
            } else {
                actionCategory = "ACTIONS_NOT_CATEGORIZED";
            }

            // An action in neither timing set is neither counted nor timed. A next-time action
            // takes the following gap only if the next entry has the same advisor. That gap is
            // skipped when the next action is a prev-time action, which may claim its own previous
            // gap.
            if (PL2UserLogger.getActionsUseNextTime().contains(currActionType)) {

                if ((nextAdvisorId != null) && (nextAdvisorId.intValue() == currAdvisorId.intValue())) {
                    if (!PL2UserLogger.getActionsUsePrevTime().contains(nextActionType)) {
                        thisAdvisorUsageDto.addTimeInSecondsForAction(actionCategory, nextDurationInSeconds);
                        thisAdvisorUsageDto.addToTotalActionTimeInSeconds(nextDurationInSeconds);
                    }
                }
                // The count rises even when no time was added, for example when the next entry
                // belongs to another advisor.
                thisAdvisorUsageDto.incrementActionCount(actionCategory);
                thisAdvisorUsageDto.incrementTotalActionCounts();

            } else if (PL2UserLogger.getActionsUsePrevTime().contains(currActionType)) {

                // Prev-time actions take the preceding gap only when the previous entry was logged
                // by the same advisor.
                if ((prevAdvisorId != null) && (prevAdvisorId.intValue() == currAdvisorId.intValue())) {
                    thisAdvisorUsageDto.addTimeInSecondsForAction(actionCategory, prevDurationInSeconds);
                    thisAdvisorUsageDto.addToTotalActionTimeInSeconds(prevDurationInSeconds);
                }
                thisAdvisorUsageDto.incrementActionCount(actionCategory);
                thisAdvisorUsageDto.incrementTotalActionCounts();

            }

        }

        return advisorPL2UsageDtos;
    }

}
