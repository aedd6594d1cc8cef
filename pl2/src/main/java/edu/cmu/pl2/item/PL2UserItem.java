package edu.cmu.pl2.item;

import edu.cmu.pl2.dao.AdminDao;
import edu.cmu.pl2.dao.AdvisorDao;
import edu.cmu.pl2.dao.AdvisorGroupMapDao;
import edu.cmu.pl2.dao.AdvisorStudentMapDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.InstitutionDao;
import edu.cmu.pl2.dao.PL2StudentDao;
import edu.cmu.pl2.dao.PL2UserDao;
import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pl2.helper.DemoHelper;
import edu.cmu.pl2.helper.ServletHelper;
import edu.cmu.pl2.servlet.AdminServlet;
import edu.cmu.pslc.datashop.item.Item;
import edu.cmu.pslc.datashop.util.LogException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Domain object representing a user of the PL2 system. 
 * Each user can be associated with a student or advisor (or both).
 */
public class PL2UserItem extends Item implements Serializable, Comparable {
    
    /** id */
    private Long id;
    /** Advisor */
    private AdvisorItem advisor;
    /** Student */
    private PL2StudentItem student;
    /** creation_time */
    private java.util.Date creationTime;
    /** Email */
    private String email;

    /** Types of login for a user. */
    static private final ArrayList LOGIN_TYPE_ENUM = new ArrayList();
    /** String const. for Google login. */
    public static final String LOGIN_TYPE_GOOGLE = "Google";
    /** String const. */
    public static final String LOGIN_TYPE_LOCAL = "local";
    static {
        // The list is filled once when the class loads and never changes afterwards, so
        // isValidLoginType accepts only these two strings.
        LOGIN_TYPE_ENUM.add(LOGIN_TYPE_GOOGLE);
        LOGIN_TYPE_ENUM.add(LOGIN_TYPE_LOCAL);
    }
    
    /** Type of login, see enum */
    private String loginType;
    /** the user's login Id (for Google). */
    private String loginId;
    /** last login datetime **/
    private java.util.Date lastLogin;
    /** salt */
    private String salt;
    /** static logger var */
    private static Logger staticLogger = Logger.getLogger(AdminServlet.class.getName());

    /** Default constructor */
    public PL2UserItem() {}

    /**
     * Class constructor with primary key values.
     * @param userId the user id
     */
    public PL2UserItem(Long userId) {
        this.id = userId;   
    }
    
    /** @return the id */
    public Comparable getId() {
        // The id is returned as Comparable to match Item. Callers cast it back to Long.
        return this.id;
    }
    /** @param userId the id. */
    public void setId(Long userId) {
        this.id = userId;
    }
    

    /** @return advisor */
    public AdvisorItem getAdvisor() {
        return this.advisor;
    }
    /** @param advisor the advisor to set */
    public void setAdvisor(AdvisorItem advisor) {
        this.advisor = advisor;
    }

    /** @return student */
    public PL2StudentItem getStudent() {
        return this.student;
    }
    /** @param student the student to set */
    public void setStudent(PL2StudentItem student) {
        this.student = student;
    }

    
    /** @return creationTime */
    public Date getCreationTime() {
        return this.creationTime;
    }
    /** @param creationTime the creationTime to set */
    public void setCreationTime(java.util.Date creationTime) {
        this.creationTime = creationTime;
    }

    /** @return email */
    public String getEmail() {
        return this.email;
    }
    /** @param email the email to set */
    public void setEmail(String email) {
        this.email = email;
    }

    /** @return login type */
    public String getLoginType() {
        return this.loginType;
    }
    /**
     * Get true if the given loginType is valid.
     * @param loginType the login type string to test
     * @return true if the given is in the list
     */
    public static boolean isValidLoginType(String loginType) {
        // List.contains compares with equals, so the match is case-sensitive and a null argument
        // returns false.
        if (LOGIN_TYPE_ENUM.contains(loginType)) {
            return true;
        }
        return false;
    }
    /**
     * @param loginType the loginType to set, must be exactly Google or local.
     */
    public void setLoginType(String loginType) {
        // Null is accepted and clears the login type. Any other value must match a listed constant
        // exactly, so "google" or "LOCAL" throws LogException.
        if (loginType != null && !isValidLoginType(loginType)) {
            throw new LogException("Problem invalid loginType : " + loginType);
        }
        this.loginType = loginType;
    }

    /** @return loginId */
    public String getLoginId() {
        return this.loginId;
    }
    /** @param loginId the loginId to set */
    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }
    
    /** @return lastLogin */
    public Date getLastLogin() {
        // The cast has no effect because the field is already a Date.
        return this.lastLogin;
    }
    /** @param lastLogin the last login datetime to set */
    public void setLastLogin(Date lastLogin) {
        this.lastLogin = lastLogin;
    }

    /** 
     * @return salt */
    public String getSalt() {
        return this.salt;
    }
    /** @param in the salt to set */
    public void setSalt(String in) {
        this.salt = in;
    }

    /** 
     * Get the institution for this user. 
     * @return the institution item of this user
     */
    public InstitutionItem getInstitution() {
        // Requires an advisor or a student. With neither set, getStudent() is null and this throws
        // NullPointerException. When both are set, the advisor's institution is used.
        Long institutionId;
        if (getAdvisor() != null) {
            Long advisorId = (Long) getAdvisor().getId();
            // The advisor is reloaded through the DAO by id, and its institution is read from the
            // loaded item rather than from the held reference.
            AdvisorItem advisorItem = DaoFactory.DEFAULT.getAdvisorDao().get(advisorId);
            institutionId = (Long) advisorItem.getInstitution().getId();
        } else {
            Long studentId = (Long) getStudent().getId();
            PL2StudentItem studentItem = DaoFactory.DEFAULT.getPL2StudentDao().get(studentId);
            institutionId = (Long) studentItem.getInstitution().getId();
        }
        return DaoFactory.DEFAULT.getInstitutionDao().get(institutionId);
    }
    
    /** 
     * Get the pl2UserItem for DEMO_EMAIL demo user if exists.
     * @return the first found DEMO_EMAIL pl2UserItem, if exists.
     */
    public static PL2UserItem getDemoUser() {
        PL2UserDao userDao = DaoFactory.DEFAULT.getPL2UserDao();
        List<PL2UserItem> demoUserResults = userDao.findByEmail(DemoHelper.DEMO_EMAIL);
        PL2UserItem demoUser = null;
        // A null or empty result gives null. If several users share the demo email, the first one
        // the DAO returns is used.
        if (demoUserResults != null && !demoUserResults.isEmpty()) {
            demoUser = demoUserResults.get(0);
        }
        return demoUser;
    } 
 
    /**
     * If advisor, get list of students for this advisor. 
     * @return this advisor's list of students
     */
    public List<PL2StudentItem> getStudents() {
        // Requires an advisor. A user without one throws NullPointerException here.
        AdvisorItem advisorItem = DaoFactory.DEFAULT.getAdvisorDao().get((Long) this.getAdvisor().getId());
        List<PL2StudentItem> students = new ArrayList<PL2StudentItem>();
        AdvisorStudentMapDao asmDao = DaoFactory.DEFAULT.getAdvisorStudentMapDao();
        PL2StudentDao studentDao = DaoFactory.DEFAULT.getPL2StudentDao();
        List<AdvisorStudentMapItem> advisorsStudentsMap = asmDao.findByAdvisor(advisorItem);
        for (AdvisorStudentMapItem map : advisorsStudentsMap) {
            AdvisorStudentMapId stuAdvMapId = (AdvisorStudentMapId)map.getId();
            Long studentId = stuAdvMapId.getStudentId();
            PL2StudentItem student = studentDao.get(studentId);
            // A null inactive flag counts as active.
            if (student.getInactiveFlag() == null || student.getInactiveFlag() == false) {
                students.add(student);
            }
        }
        return students;
    }

    /**
     * If advisor, get list of students for this advisor sorted by name. 
     * @param institutionPwd pre-salt
     * @return this advisor's list of students
     */
    public List<PL2StudentItem> getStudents(String institutionPwd) {
        List<PL2StudentItem> students = this.getStudents();
        // institutionPwd is only passed on to the sort. This method does not read it.
        return PL2StudentItem.sortStudentsByName(students, institutionPwd);
    }

    /**
     * If student, get the advisors who have this student within their roster. 
     * @return this student's list of advisors
     */
    public List<AdvisorItem> getAdvisors() {
        List<AdvisorItem> advisors = new ArrayList<AdvisorItem>();
        // A user without a student gets an empty list, never null.
        if (this.checkIsStudent() == false) { // only students
            return advisors;
        }
        AdvisorStudentMapDao asMapDao = DaoFactory.DEFAULT.getAdvisorStudentMapDao();
        PL2StudentDao stuDao = DaoFactory.DEFAULT.getPL2StudentDao();
        AdvisorDao advDao = DaoFactory.DEFAULT.getAdvisorDao();
        PL2StudentItem studentItem = stuDao.get((Long) this.getStudent().getId());
        List<AdvisorStudentMapItem> maps = asMapDao.findByStudent(studentItem);
        for (AdvisorStudentMapItem mapItem : maps) {
            AdvisorStudentMapId mapId = (AdvisorStudentMapId) mapItem.getId();
            Long advisorId = mapId.getAdvisorId();
            advisors.add(advDao.get(advisorId));
        }
        return advisors;
    }

    /**
     * If advisor, get list of students for this advisor's Institution. 
     * @return this advisor's Institution's list of students
     */
    public List<PL2StudentItem> getInstitutionsStudents() {
        AdvisorItem advisorItem = DaoFactory.DEFAULT.getAdvisorDao().get((Long) this.getAdvisor().getId());
        InstitutionDao instDao = DaoFactory.DEFAULT.getInstitutionDao();
        InstitutionItem institution = instDao.get((Long)advisorItem.getInstitution().getId());
        List<PL2StudentItem> students = new ArrayList<PL2StudentItem>();
        PL2StudentDao studentDao = DaoFactory.DEFAULT.getPL2StudentDao();
        // Do not allow reading if user is not a institution admin
        if (this.isInstitutionAdmin((Long)institution.getId())) {
            students = studentDao.findByInstitution(institution);
        }
        return students;
    } 

    /**
     * If advisor, get list of students for this advisor's Institution sorted by name. 
     * @param institutionPwd pre-salt
     * @return this advisor's Institution's list of students
     */
    public List<PL2StudentItem> getInstitutionsStudents(String institutionPwd) {
        List<PL2StudentItem> students = this.getInstitutionsStudents();
        // institutionPwd is only passed on to the sort. The admin check in
        // getInstitutionsStudents() still decides whether the list is empty.
        return PL2StudentItem.sortStudentsByName(students, institutionPwd);
    } 

    /**
     * Given an Institution Id, check whether this user is an institution admin for that Institution.
     * @return true if this advisor is an institutionAdmin
     */
    public Boolean isInstitutionAdmin(Long institutionId) {
        Boolean isAdmin =  new Boolean(false);
        AdminDao adminDao = DaoFactory.DEFAULT.getAdminDao();
        // Only the single admin row that findByUser returns is checked.
        AdminItem admin = adminDao.findByUser(this);  //assume only one Admin item exists for a user
        if(admin != null) {
            InstitutionItem institution = admin.getInstitution();
            Boolean isInstAdmin = admin.getInstitutionAdmin();
            // The null checks come before the unboxing of isInstAdmin, so a missing flag yields
            // false instead of an exception. A null institutionId never matches.
            if(institution != null && isInstAdmin != null && institution.getId().equals(institutionId) && isInstAdmin) {
                isAdmin =  new Boolean(true);
            }
        }
        return isAdmin;
    }

    /**
     * Check whether this user is an institution admin for the this user.  Will only return true if the user's Institution 
     * is the matched Institution
     * @return true if this advisor is an institutionAdmin
     */
    public Boolean isInstitutionAdmin() {
        // Any exception, including the missing advisor of a student-only user, is logged and
        // reported as false.
        try {
            Long advisorId = (Long) this.getAdvisor().getId();
            AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
            AdvisorItem advisorItem = advisorDao.get(advisorId);
            Long institutionId = (Long) advisorItem.getInstitution().getId();
            return this.isInstitutionAdmin(institutionId);
        } catch(Exception e) {
            staticLogger.error("Exception determining if user is admin" + ServletHelper.stackTrace(e));
        }
        return false;
    }
    
    /**
     * Simple utility method to check if this user is a group admin.
     * @return whether the advisor is a group admin
     */
    public Boolean isGroupAdmin() {
        try {
            Long advisorId = (Long) this.getAdvisor().getId();
            AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
            AdvisorItem advisorItem = advisorDao.get(advisorId);
            AdvisorGroupMapDao agmDao = DaoFactory.DEFAULT.getAdvisorGroupMapDao();
            List<AdvisorGroupMapItem> mapItems = agmDao.findByAdvisor(advisorItem);
            for (AdvisorGroupMapItem mapItem : mapItems) {
                // Comparing with == true unboxes the flag. A null flag throws, and the catch below
                // turns that into false.
                if (mapItem.getIsAdmin() == true) {
                    return true;
                }
            }
        } catch (Exception e) {
            staticLogger.error("Exception determining if user is admin" + ServletHelper.stackTrace(e));
        }
        return false;
    }

    /**
     * Given an PL2User, check whether this user is an system admin.
     * @return true if this advisor is an systemAdmin
     */
    public Boolean isSystemAdmin() {
        Boolean isAdmin =  new Boolean(false);
        AdminDao adminDao = DaoFactory.DEFAULT.getAdminDao();
        AdminItem admin = adminDao.findByUser(this);  //assume only one Admin item exists for a user
        if(admin != null) {
            Boolean isSystemAdmin = admin.getSystemAdmin();
            // A null system-admin flag counts as not an admin.
            if(isSystemAdmin != null && isSystemAdmin) {
                isAdmin =  new Boolean(true);
            }
        }
        return isAdmin;
    }
    
    /**
     * Given an PL2User, convenience method to check if this user is a part of Demo institution.
     * @return true if the instution of this user is the demo Institution
     */
    public Boolean isDemoUser() {
        Boolean isDemoUser =  new Boolean(false);
        // Throws for a user with neither advisor nor student, because getInstitution() requires
        // one of them.
        InstitutionItem institution = this.getInstitution();
        // Calling equals on the stored name means a null institution name throws rather than
        // returning false.
        if(institution.getName().equals(DemoHelper.DEMO_INSTITUTION)) {
            isDemoUser =  new Boolean(true);
        }
        return isDemoUser;
    }
    
    /** 
     * Check if this user is associated with an Advisor entity 
     * @return true if this user is advisor
     */
    public Boolean checkIsAdvisor() {
        return this.getAdvisor() != null;
    }
    
    /**
     * Check if this user is associated with a Student entity 
     * @return true if this user is student
     */
    public Boolean checkIsStudent() {
        return this.getStudent() != null;
    }
    
    /**
     * Get the HTML to send messages to this Student.
     * @param studentItem the studentItem object to check user item from
     * @return a link to a 'popup' for sending messages
     */
    public static String getSendMessageHtml(PL2StudentItem studentItem) {
        // studentItem and its user must be non-null.
        return getSendMessageHtml(studentItem.getUser());
    }

    /**
     * Get the HTML to send messages to this user.
     * @param userItem the user to form a message href to.
     * @return a link to a dialog for sending messages
     */
    public static String getSendMessageHtml(PL2UserItem userItem) {
        // The id goes straight into the onclick script call. A null id renders as "null".
        return "<span onclick=\"openMessages(" + userItem.getId() + 
            ")\" class=\"post-link\">message</span>";
    }

    /**
     * Get the name of the student or advisor associated with this user.
     * @param institutionPwd The institutionPwd for the associated student/advisor
     * @return the string of the student/advisor's name
     */
    public String getName(String institutionPwd) {
        // Returns the empty string for a user with neither role. When both roles are set, the
        // advisor's name is used.
        String name = "";
        if (this.checkIsAdvisor()) {
            Long advisorId = (Long) this.getAdvisor().getId();
            name = DtoHelper.getAdvisorFirstName(advisorId, institutionPwd)  + " " + DtoHelper.getAdvisorLastName(advisorId, institutionPwd);
        } else if (this.checkIsStudent()) {
            Long studentId = (Long) this.getStudent().getId();
            name = DtoHelper.getStudentFirstName(studentId, institutionPwd) + " " + DtoHelper.getStudentLastName(studentId, institutionPwd);
        }
        return name;
    }

    /**
     * If an advisor Get the list of advisors that the viewing advisor can access. Used to filter access to student/advsior item.
     * If the viewing advisor is an Institution admin this will return a list of ALL advisors from this Institution otherwise it will return a list of all advisors in this groupAdmin's groups
     * @return this advisor's accessible advisor list
     */
    public List<AdvisorItem> getAccessibleAdvisors() {
        List<AdvisorItem> accessibleAdvisors = new ArrayList<AdvisorItem>();
        AdvisorDao advisorDao = DaoFactory.DEFAULT.getAdvisorDao();
        // isInstitutionAdmin() returns false on any exception, so such users fall through to the
        // group-admin lookup, which uses getAdvisor().
        if (this.isInstitutionAdmin()) {
            accessibleAdvisors.addAll(advisorDao.findByInstitution(this.getInstitution()));
        } else {
            accessibleAdvisors.addAll(advisorDao.findAdvisorsByGroupAdmin(this.getAdvisor()));
        }
        return accessibleAdvisors;
    } 

    /**
     * If an advisor get the list of students that the viewing advisor can access 
     * @return this advisor's accessible student list
     */
    public List<PL2StudentItem> getAccessibleStudents() {
        List<PL2StudentItem> accessibleStudents = new ArrayList<PL2StudentItem>();
        PL2StudentDao studentDao = DaoFactory.DEFAULT.getPL2StudentDao();
        // The same rule applies as in getAccessibleAdvisors: institution admins see every student
        // in their institution, and everyone else sees the students reachable through the groups
        // they administer.
        if (this.isInstitutionAdmin()) {
            accessibleStudents.addAll(studentDao.findByInstitution(this.getInstitution()));
        }
        else {
            accessibleStudents.addAll(studentDao.findStudentsByGroupAdmin(this.getAdvisor()));
        }
        return accessibleStudents;
    }

    /**
     * toString
     * @return String representation of the object.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName());
        buffer.append("@");
        // The hex code comes from hashCode(), which is built from field values, so two equal users
        // print the same code.
        buffer.append(Integer.toHexString(hashCode()));
        buffer.append(" [");
        buffer.append(super.objectToString("Id", getId()));
        // The advisor and student entries are omitted when they are absent, so the printed fields
        // vary with the user's roles.
        if (checkIsAdvisor()) {
            buffer.append(super.objectToStringFK("Advisor", getAdvisor()));
        }
        if (checkIsStudent()) {
            buffer.append(super.objectToStringFK("Student", getStudent()));
        }
        buffer.append(super.objectToString("Creation Date", getCreationTime()));
        buffer.append(super.objectToString("Email", getEmail()));
        buffer.append(super.objectToString("Login Type", getLoginType()));
        buffer.append(super.objectToString("Login Id", getLoginId()));
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Check if equals another PL2UserItem.
     * @param obj the PL2UserItem to check against
     * @return boolean true if other object is the same as this
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof PL2UserItem) {
            PL2UserItem otherItem = (PL2UserItem) obj;
            // Both users must either have an advisor or lack one, and when they have one it is
            // compared. The student check below follows the same rule.
            if (!checkIsAdvisor().equals(otherItem.checkIsAdvisor())
                    || (checkIsAdvisor() && !super.objectEqualsFK(getAdvisor(), otherItem.getAdvisor()))) {
                return false;
            }
            if (!checkIsStudent().equals(otherItem.checkIsStudent())
                    || (checkIsStudent() && !super.objectEqualsFK(getStudent(), otherItem.getStudent()))) {
                return false;
            }
            if (!super.objectEquals(getCreationTime(), otherItem.getCreationTime())) {
                return false;
            }
            if (!super.objectEquals(getEmail(), otherItem.getEmail())) {
                return false;
            }
            if (!super.objectEquals(getLoginType(), otherItem.getLoginType())) {
                return false;
            }
            if (!super.objectEquals(getLoginId(), otherItem.getLoginId())) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * The hash code.
     * @return int the hash code
     */
    public int hashCode() {
        // The id is left out, so equality and hashing depend only on field values. Two persisted
        // users with different ids but identical fields are equal. Advisor and student are folded
        // in only when this user has one.
        long hash = 17;
        if (checkIsAdvisor()) {
            hash = hash * 37 + super.objectHashCodeFK(getAdvisor());
        }
        if (checkIsStudent()) {
            hash = hash * 37 + super.objectHashCodeFK(getStudent());
        }
        hash = hash * 37 + super.objectHashCode(getCreationTime());
        hash = hash * 37 + super.objectHashCode(getEmail());
        hash = hash * 37 + super.objectHashCode(getLoginType());
        hash = hash * 37 + super.objectHashCode(getLoginId());
        // The long accumulator is reduced modulo Integer.MAX_VALUE so it fits in an int. For
        // example, with no advisor or student, the first step gives 17 * 37 + h = 629 + h.
        return (int)(hash % Integer.MAX_VALUE);
    }

    /**
     * CompareTo
     * @param obj the other object to compare to
     * @return &lt;0 if this is LESS, &gt;0 if this is GREATER
     */
    public int compareTo(Object obj) {
        // obj must be a non-null PL2UserItem. Anything else throws ClassCastException or
        // NullPointerException. The fields are compared in the same order that equals checks them.
        PL2UserItem otherItem = (PL2UserItem) obj;
        int value = 0;
        if (this.checkIsAdvisor()) {
            value = objectCompareToFK(getAdvisor(), otherItem.getAdvisor());
            if (value != 0) { return value; }
        }
        if (this.checkIsStudent()) {
            value = objectCompareToFK(getStudent(), otherItem.getStudent());
            if (value != 0) { return value; }
        }
        value = objectCompareTo(getCreationTime(), otherItem.getCreationTime());
        if (value != 0) { return value; }
        value = objectCompareTo(getEmail(), otherItem.getEmail());
        if (value != 0) { return value; }
        value = objectCompareTo(getLoginType(), otherItem.getLoginType());
        if (value != 0) { return value; }
        value = objectCompareTo(getLoginId(), otherItem.getLoginId());
        if (value != 0) { return value; }
        // value is always 0 at this point.
        return value;     
    }

}
