/*
 * Builds, once per TaskList, an ordered list of things the student should act on and lets callers
 * step through it with a cursor. The constructor calls initialize, which asks each goal and
 * reflection task whether it needs action and appends only those. It then appends one Resource
 * entry per assigned but unused resource. The list is never rebuilt, so later database changes are
 * not seen until a new TaskList is created; the navigation methods only move currentTaskIndex
 * within the list's bounds.
 */
package edu.cmu.pl2.student.helper;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.ResourceAssignedDao;
import edu.cmu.pl2.dao.ResourceDao;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.ResourceAssignedItem;
import edu.cmu.pl2.item.ResourceItem;
import edu.cmu.pl2.student.dto.LongTermGoals;
import edu.cmu.pl2.student.dto.Resource;
import edu.cmu.pl2.student.dto.SessionGoals;
import edu.cmu.pl2.student.dto.SessionReflections;
import edu.cmu.pl2.student.dto.TaskDto;
import edu.cmu.pl2.student.dto.WeeklyGoals;
import edu.cmu.pl2.student.dto.WeeklyReflections;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class TaskList{

    /** Class logger. */
    private Logger logger = Logger.getLogger(this.getClass().getName());
    private static Logger staticLogger = Logger.getLogger(TaskList.class.getName());
    
    private PL2UserItem loggedInUserItem;
    private PL2StudentItem studentItem;
    private String institutionPwd;
    
    private List<TaskDto> tasks;
    /**
     * Position of the current task; it starts at 0, and when the list is non-empty next and
     * previous keep it between 0 and size - 1.
     */
    private int currentTaskIndex;
    
    public TaskList(PL2UserItem loggedInUser, String institutionPwd) {
        super();
        
        loggedInUserItem = loggedInUser;
        this.institutionPwd = institutionPwd;
        
        if (loggedInUser != null && loggedInUser.getStudent() != null) {
            this.studentItem = loggedInUser.getStudent();
        }
        
        initialize();
    }
    
    private void initialize() {
        logger.debug("Initializing a TaskList for a student user.");
        
        tasks = getTasks(loggedInUserItem, studentItem, institutionPwd);
        currentTaskIndex = 0;
    }
    
    /**
     * With no tasks needing action and no resources the list is empty, and this call throws
     * IndexOutOfBoundsException.
     */
    public TaskDto getCurrentTask() {
        return this.tasks.get(currentTaskIndex);
    }
    
    public boolean hasPreviousTask() {
        return currentTaskIndex - 1 >= 0;
    }
    
    public TaskDto getPreviousTask() {
        return currentTaskIndex - 1 >= 0 ? this.tasks.get(currentTaskIndex - 1) : null;
    }
    
    public boolean hasNextTask() {
        return currentTaskIndex + 1 < this.tasks.size();
    }
    
    public TaskDto getNextTask() {
        return currentTaskIndex + 1 < this.tasks.size() ? this.tasks.get(currentTaskIndex + 1) : null;
    }
    
    public void next() {
        // Clamps at the last index: with 3 tasks, index 1 moves to 2 and index 2 stays at 2.
        currentTaskIndex = currentTaskIndex == this.tasks.size() - 1 ? this.tasks.size() - 1 : currentTaskIndex + 1;
    }
    
    public void previous() {
        currentTaskIndex = currentTaskIndex == 0 ? 0 : currentTaskIndex - 1;
    }
    
    /**
     * Generate a list of the student's tasks that need action, followed by the
     * resources assigned to the student.
     */
    private static List<TaskDto> getTasks(PL2UserItem user, PL2StudentItem studentItem, String institutionPwd) {
        // Entries are added in a fixed order: long-term goals, weekly reflections, weekly goals,
        // session goals, then session reflections. A task whose needsAction returns false is left
        // out entirely, and resources always come after all of them.
        List<TaskDto> tasks = new ArrayList<>();

        TaskDto longTermGoalTask = new LongTermGoals(user);
        if (longTermGoalTask.needsAction()) {
            tasks.add(longTermGoalTask);
        }

        TaskDto weeklyReflectionTask = new WeeklyReflections(user);
        if (weeklyReflectionTask.needsAction()) {
            tasks.add(weeklyReflectionTask);
        }

        TaskDto weeklyGoalTask = new WeeklyGoals(user);
        if (weeklyGoalTask.needsAction()) {
            tasks.add(weeklyGoalTask);
        }

        TaskDto sessionGoalTask = new SessionGoals(user);
        if (sessionGoalTask.needsAction()) {
            tasks.add(sessionGoalTask);
        }

        TaskDto sessionReflectionTask = new SessionReflections(user);
        if (sessionReflectionTask.needsAction()) {
            tasks.add(sessionReflectionTask);
        }

        List<ResourceItem> assignedResources = getStudentsAssignedResources(studentItem);
        for (ResourceItem resourceItem : assignedResources) {
            tasks.add(new Resource(user, resourceItem));
        }

        return tasks;
    }

    /**
     * Gather up the list of resources that have been assigned to this student
     * but not yet used.
     * 
     * @param studentItem PL2Student DB object
     * @return List of ResourceItems of resources the student has been assigned
     */
    private static List<ResourceItem> getStudentsAssignedResources(PL2StudentItem studentItem) {
        ResourceAssignedDao resAssignDao = DaoFactory.DEFAULT.getResourceAssignedDao();
        ResourceDao resDao = DaoFactory.DEFAULT.getResourceDao();

        // Each assignment row yields one entry, fetched by its resource id through ResourceDao, so
        // the result follows the order returned by getAssignedButNotUsed and a resource assigned
        // twice appears twice.
        List<ResourceAssignedItem> resAssignItems = resAssignDao.getAssignedButNotUsed(studentItem);
        List<ResourceItem> assignedResources = new ArrayList<ResourceItem>();
        for (ResourceAssignedItem resAssignItem : resAssignItems) {
            Long resId = (Long) resAssignItem.getResource().getId();
            assignedResources.add(resDao.get(resId));
        }

        return assignedResources;
    }
}
