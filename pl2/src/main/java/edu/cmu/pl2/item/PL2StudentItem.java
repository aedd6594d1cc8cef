package edu.cmu.pl2.item;

import edu.cmu.pl2.dao.AdvisorStudentMapDao;
import edu.cmu.pl2.dao.AleksUsageDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.DreamBoxUsageDao;
import edu.cmu.pl2.dao.EdTechDao;
import edu.cmu.pl2.dao.ExactPathUsageDao;
import edu.cmu.pl2.dao.ImagineMathUsageDao;
import edu.cmu.pl2.dao.MathiaUsageDao;
import edu.cmu.pl2.dao.StudentEdTechMapDao;
import edu.cmu.pl2.dao.StudentGroupMapDao;
import edu.cmu.pl2.dto.DtoHelper;
import edu.cmu.pslc.datashop.item.Item;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * A javabean to hold PL2 students.
 */
public class PL2StudentItem extends Item implements AnonUser, Serializable, Comparable {

    /**
     * Equality, hashing and ordering use the institution and the descriptive fields below, never
     * id, anonId or salt.
     */
    private Long id;
    private InstitutionItem institution;
    private String anonId;
    private String salt;
    private String firstName;
    private String lastName;
    private String preferredName;
    private Date birthDate;
    private Integer grade;
    private String ses;
    private String parentsEducationLevel;
    private String zip;
    private String gender;
    private String race;
    private Boolean inactiveFlag;

    /** Default constructor. */
    public PL2StudentItem() {
    }

    /**
     * Constructor for when you already have an id for the new item.
     * @param studentId the new id to use
     */
    public PL2StudentItem(Long studentId) {
        this.id = studentId;
    }

    /** @return the id */
    public Comparable getId() {
        return this.id;
    }

    /** @param studentId the new id to use */
    public void setId(Long studentId) {
        this.id = studentId;
    }

    /**
     * Getter for the institution.
     * @return the institution of this item
     */
    public InstitutionItem getInstitution() {
        return this.institution;
    }

    /**
     * Setter for the institution.
     * @param institution the new institution
     */
    public void setInstitution(InstitutionItem institution) {
        this.institution = institution;
    }

    /** @return anonymous id */
    public String getAnonId() {
        return anonId;
    }

    /** @param in anon id */
    public void setAnonId(String in) {
        this.anonId = in;
    }

    /** @return salt used to generate the anonymous id */
    public String getSalt() {
        return salt;
    }

    /** @param in sets salt */
    public void setSalt(String in) {
        this.salt = in;
    }

    /** @return first name */
    public String getFirstName() {
        return firstName;
    }

    /** @param firstName first name */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /** @return last name */
    public String getLastName() {
        return lastName;
    }

    /** @param lastName last name */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /** @return preferred name */
    public String getPreferredName() {
        return preferredName;
    }

    /** @param preferredName preferred name */
    public void setPreferredName(String preferredName) {
        this.preferredName = preferredName;
    }

    /** @return birth date */
    public Date getBirthDate() {
        return birthDate;
    }

    /** @param birthDate birth date */
    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    /** @return grade */
    public Integer getGrade() {
        return grade;
    }

    /** @param grade grade */
    public void setGrade(Integer grade) {
        this.grade = grade;
    }

    /** @return ses */
    public String getSes() {
        return ses;
    }

    /** @param ses ses */
    public void setSes(String ses) {
        this.ses = ses;
    }

    /** @return parents education level */
    public String getParentsEducationLevel() {
        return parentsEducationLevel;
    }

    /** @param parentsEducationLevel parents education level */
    public void setParentsEducationLevel(String parentsEducationLevel) {
        this.parentsEducationLevel = parentsEducationLevel;
    }

    /** @return zip  */
    public String getZip() {
        return zip;
    }

    /** @param zip zip */
    public void setZip(String zip) {
        this.zip = zip;
    }

    /** @return gender */
    public String getGender() {
        return gender;
    }

    /** @param gender gender */
    public void setGender(String gender) {
        this.gender = gender;
    }

    /** @return race */
    public String getRace() {
        return race;
    }

    /** @param race race */
    public void setRace(String race) {
        this.race = race;
    }

    /** @return inactive flag */
    public Boolean getInactiveFlag() {
        return inactiveFlag;
    }

    /** @param in inactive flag */
    public void setInactiveFlag(Boolean in) {
        inactiveFlag = in;
    }

    /**
     * Find out if the userItem has access to this student's dashboard.
     * @param userItem the user who wants access
     * @return whether the item can be accessed by the user
     */
    public Boolean canAccessDashboard(PL2UserItem userItem) {
        // Access is granted when the user's advisor is mapped to this student or the user
        // administers the student's institution. Both checks always run, and neither one can take
        // away access that the other granted. The student is reloaded by id, so the map lookup
        // uses a DAO-loaded instance rather than this bean.
        Boolean hasAccess = false;
        AdvisorItem advisorItem = userItem.getAdvisor();
        PL2StudentItem studentItem =
            DaoFactory.DEFAULT.getPL2StudentDao().get(id);

        // check for instructor access
        AdvisorStudentMapDao mapDao =
            DaoFactory.DEFAULT.getAdvisorStudentMapDao();
        AdvisorStudentMapItem mapItem =
            mapDao.findByAdvisorAndStudent(advisorItem, studentItem);
        if (mapItem != null) {
            hasAccess = true;
        }

        // check for institution access
        Long institutionId = (Long) getInstitution().getId();
        if (userItem.isInstitutionAdmin(institutionId)) {
            hasAccess = true;
        }

        return hasAccess;
    }

    /**
     * Gets the EdTech used by a PL2StudentItem.
     * @param student The PL2StudentItem variable representing the student
     * @return List<EdTechItem> a list of EdTechItems used by this student
     */
    public static List<EdTechItem>
        getEdTechsUsed(PL2StudentItem student) {

        // A null student yields an empty list instead of an error, which makes every usesX(null)
        // return false.
        List<EdTechItem> edTechsUsed = new ArrayList<EdTechItem>();
        StudentEdTechMapDao mapDao =
            DaoFactory.DEFAULT.getStudentEdTechMapDao();
        EdTechDao edTechDao =
            DaoFactory.DEFAULT.getEdTechDao();
        if (student != null) {
            List<StudentEdTechMapItem> mapItems = mapDao.findByStudent(student);
            for (StudentEdTechMapItem mapItem : mapItems) {
                StudentEdTechMapId mapId =
                    (StudentEdTechMapId)mapItem.getId();
                Long edTechId = mapId.getEdTechId();
                // Adds one entry per map row, in the order the map DAO returns them. Each EdTech
                // is fetched by its id.
                edTechsUsed.add(
                    edTechDao.get(edTechId));
            }
        }
        return edTechsUsed;
    }

    /**
     * Determines if the student uses MATHia.
     * @param studentId id of the PL2StudentItem
     * @return Boolean True, if student uses MATHia, otherwise False.
     */
    public static Boolean usesMathia(Long studentId) {
        // Loads the student by id, then delegates to the item overload. The other usesX(Long)
        // methods follow the same pattern.
        PL2StudentItem studentItem =
            DaoFactory.DEFAULT.getPL2StudentDao().get(studentId);
        return usesMathia(studentItem);
    }

    /**
     * Determines if the student uses MATHia.
     * @param studentItem PL2StudentItem to check.
     * @return Boolean True, if student uses MATHia, otherwise False.
     */
    public static Boolean usesMathia(PL2StudentItem studentItem) {
        Boolean usesMathia = new Boolean(false);
        List<EdTechItem> edTechsUsed = getEdTechsUsed(studentItem);
        for (EdTechItem edTechItem : edTechsUsed) {
            // Matches the stored EdTech name case-insensitively, so renaming the EdTech record
            // makes this check return false.
            if (edTechItem.getName().equalsIgnoreCase("MATHia")) {
                usesMathia = new Boolean(true);
                break;
            }
        }
        return usesMathia;
    }

    /**
     * Determines if the student uses MATHia.
     * @return Boolean True, if student uses MATHia, otherwise False.
     */
    public Boolean usesMathia() {
        return PL2StudentItem.usesMathia(this);
    }

    /**
     * Determines if the student uses ExactPath.
     * @param studentId id of the PL2StudentItem
     * @return Boolean True, if student uses ExactPath, otherwise False.
     */
    public static Boolean usesExactPath(Long studentId) {
        PL2StudentItem studentItem =
            DaoFactory.DEFAULT.getPL2StudentDao().get(studentId);
        return usesExactPath(studentItem);
    }

    /**
     * Determines if the student uses ExactPath.
     * @param studentItem PL2StudentItem to check.
     * @return Boolean True, if student uses ExactPath, otherwise False.
     */
    public static Boolean usesExactPath(PL2StudentItem studentItem) {
        Boolean usesExactPath = new Boolean(false);
        List<EdTechItem> edTechsUsed = getEdTechsUsed(studentItem);
        for (EdTechItem edTechItem : edTechsUsed) {
            // The expected name is "Exact Path" with a space, unlike the spelling in the method
            // name.
            if (edTechItem.getName().equalsIgnoreCase("Exact Path")) {
                usesExactPath = new Boolean(true);
                break;
            }
        }
        return usesExactPath;
    }

    /**
     * Determines if the student uses ExactPath.
     * @return Boolean True, if student uses ExactPath, otherwise False.
     */
    public Boolean usesExactPath() {
        return PL2StudentItem.usesExactPath(this);
    }

    /**
     * Determines if the student uses Imagine Math.
     * @param studentId id of the PL2StudentItem
     * @return Boolean True, if student uses Imagine Math, otherwise False.
     */
    public static Boolean usesImagineMath(Long studentId) {
        PL2StudentItem studentItem =
            DaoFactory.DEFAULT.getPL2StudentDao().get(studentId);
        return usesImagineMath(studentItem);
    }

    /**
     * Determines if the student uses Imagine Math.
     * @param studentItem PL2StudentItem to check.
     * @return Boolean True, if student uses Imagine Math, otherwise False.
     */
    public static Boolean usesImagineMath(PL2StudentItem studentItem) {
        Boolean result = new Boolean(false);
        List<EdTechItem> edTechsUsed = getEdTechsUsed(studentItem);
        for (EdTechItem edTechItem : edTechsUsed) {
            // The expected name is "Imagine Math" with a space.
            if (edTechItem.getName().equalsIgnoreCase("Imagine Math")) {
                result = new Boolean(true);
                break;
            }
        }
        return result;
    }

    /**
     * Determines if the student uses Imagine Math.
     * @return Boolean True, if student uses Imagine Math, otherwise False.
     */
    public Boolean usesImagineMath() {
        return PL2StudentItem.usesImagineMath(this);
    }

    /**
     * Determines if the student uses ALEKS.
     * @param studentId id of the PL2StudentItem
     * @return Boolean True, if student uses ALEKS, otherwise False.
     */
    public static Boolean usesAleks(Long studentId) {
        PL2StudentItem studentItem =
            DaoFactory.DEFAULT.getPL2StudentDao().get(studentId);
        return usesAleks(studentItem);
    }

    /**
     * Determines if the student uses ALEKS.
     * @param studentItem PL2StudentItem to check.
     * @return Boolean True, if student uses ALEKS, otherwise False.
     */
    public static Boolean usesAleks(PL2StudentItem studentItem) {
        Boolean result = new Boolean(false);
        List<EdTechItem> edTechsUsed = getEdTechsUsed(studentItem);
        for (EdTechItem edTechItem : edTechsUsed) {
            if (edTechItem.getName().equalsIgnoreCase("ALEKS")) {
                result = new Boolean(true);
                break;
            }
        }
        return result;
    }

    /**
     * Determines if the student uses ALEKS.
     * @return Boolean True, if student uses ALEKS, otherwise False.
     */
    public Boolean usesAleks() {
        return PL2StudentItem.usesAleks(this);
    }

    /**
     * Determines if the student uses DreamBox.
     * @param studentId id of the PL2StudentItem
     * @return Boolean True, if student uses DreamBox, otherwise False.
     */
    public static Boolean usesDreamBox(Long studentId) {
        PL2StudentItem studentItem =
            DaoFactory.DEFAULT.getPL2StudentDao().get(studentId);
        return usesDreamBox(studentItem);
    }

    /**
     * Determines if the student uses DreamBox.
     * @param studentItem PL2StudentItem to check.
     * @return Boolean True, if student uses DreamBox, otherwise False.
     */
    public static Boolean usesDreamBox(PL2StudentItem studentItem) {
        Boolean result = new Boolean(false);
        List<EdTechItem> edTechsUsed = getEdTechsUsed(studentItem);
        for (EdTechItem edTechItem : edTechsUsed) {
            if (edTechItem.getName().equalsIgnoreCase("DreamBox")) {
                result = new Boolean(true);
                break;
            }
        }
        return result;
    }

    /**
     * Determines if the student uses DreamBox.
     * @return Boolean True, if student uses DreamBox, otherwise False.
     */
    public Boolean usesDreamBox() {
        return PL2StudentItem.usesDreamBox(this);
    }

    /**
     * Get the PL2UserItem for a PL2StudentItem.
     * @return PL2UserItem the PL2UserItem account for this student item
     */
    public PL2UserItem getUser() {
        // Reloads the student by id so the user lookup receives a DAO-loaded instance.
        PL2StudentItem initializedStudentItem =
            DaoFactory.DEFAULT.getPL2StudentDao().get(id);
        List <PL2UserItem> studentUserItemList =
            DaoFactory.DEFAULT.getPL2UserDao().findByStudent(
            initializedStudentItem);
        PL2UserItem user = null;
        // A student with several user accounts gets the first one the DAO returns. No accounts, or
        // a null list, yields null.
        if (studentUserItemList != null &&
            studentUserItemList.isEmpty() == false) {
            user = studentUserItemList.get(0);
        }
        return user;
    }

    /**
     * Finds the most recent goal available for a student given the current date.
     * If student is using ExactPath and there is no recent goal for it,
     * the method will return null.
     * @param currentDate The current dat as a Date object
     * @return EdTechGoal the most recent goal for this student
     */
    public EdTechGoal getMostRecentGoal(Date currentDate) {
        EdTechGoal goal = null;
        PL2StudentItem studentItem =
            DaoFactory.DEFAULT.getPL2StudentDao().get(id);
        // Only the first EdTech found in this order is consulted: Exact Path, Imagine Math, ALEKS,
        // DreamBox, MATHia. If that DAO finds no goal, null is returned even when a later EdTech
        // would have one. Each usesX call reloads the student's EdTech list, so up to five list
        // lookups run before the goal query.
        if (studentItem.usesExactPath()) {
            goal = DaoFactory.DEFAULT.getExactPathGoalDao()
                .findMostRecentGoal(studentItem, currentDate);
        }
        else if (studentItem.usesImagineMath()) {
            goal = DaoFactory.DEFAULT.getImagineMathGoalDao()
                .findMostRecentGoal(studentItem, currentDate);
        }
        else if (studentItem.usesAleks()) {
            goal = DaoFactory.DEFAULT.getAleksGoalDao()
                .findMostRecentGoal(studentItem, currentDate);
        }
        else if (studentItem.usesDreamBox()) {
            goal = DaoFactory.DEFAULT.getDreamBoxGoalDao()
                .findMostRecentGoal(studentItem, currentDate);
        }
        else if (studentItem.usesMathia()) {
            goal = DaoFactory.DEFAULT.getMathiaGoalDao()
                .findMostRecentGoal(studentItem, currentDate);
        }
        return goal;
    }

    /**
     * Grabs most recent student status.
     * @param currentDate The current Date
     * @return StudentStatusItem the student status
     */
    public StudentStatusItem getMostRecentStatus(Date currentDate) {
        // Reloads the student by id before the status lookup, so the DAO receives a loaded
        // instance.
        PL2StudentItem studentItem =
            DaoFactory.DEFAULT.getPL2StudentDao().get(id);
        return DaoFactory.DEFAULT.getStudentStatusDao().findStudentMostRecentStatus(
            studentItem,
            currentDate);

    }

    /**
     * Gets EdTechUsageItem for all EdTech used by student.
     * @param date the current date
     * @return all the EdTech usage items
     */
    public List<EdTechUsage> getAllEdTechUsage(Date date) {
        // Usage lists are appended per EdTech in a fixed order (Exact Path, MATHia, Imagine Math,
        // ALEKS, DreamBox) and are not sorted afterward. All five DAOs are queried whether or not
        // the student uses each EdTech. This order differs from the goal precedence in
        // getMostRecentGoal.
        List<EdTechUsage> allUsage = new ArrayList<EdTechUsage>();
        PL2StudentItem studentItem =
            DaoFactory.DEFAULT.getPL2StudentDao().get(id);
        ExactPathUsageDao epuDao =
            DaoFactory.DEFAULT.getExactPathUsageDao();
        allUsage.addAll(epuDao.findByStudent(studentItem, date));
        MathiaUsageDao muDao =
            DaoFactory.DEFAULT.getMathiaUsageDao();
        allUsage.addAll(muDao.findByStudent(studentItem, date));
        ImagineMathUsageDao imuDao =
            DaoFactory.DEFAULT.getImagineMathUsageDao();
        allUsage.addAll(imuDao.findByStudent(studentItem, date));
        AleksUsageDao alDao =
            DaoFactory.DEFAULT.getAleksUsageDao();
        allUsage.addAll(alDao.findByStudent(studentItem, date));
        DreamBoxUsageDao dbuDao =
            DaoFactory.DEFAULT.getDreamBoxUsageDao();
        allUsage.addAll(dbuDao.findByStudent(studentItem, date));
        return allUsage;
    }

    /**
     * Find the IDs for groups the student is a member of.
     * @return list of group ids
     */
    public List<Long> getGroups() {
        StudentGroupMapDao groupMapDao =
            DaoFactory.DEFAULT.getStudentGroupMapDao();
        DaoFactory.DEFAULT.getGroupDao();
        List<Long> groupIds = new ArrayList<Long>();
        // Queries with this bean directly, whereas most methods above reload the student by id
        // first.
        for (StudentGroupMapItem mapItem : groupMapDao.findByStudent(this)) {
            groupIds.add(((StudentGroupMapId) mapItem.getId()).getGroupId());
        }
        return groupIds;
    }

    /**
     * Find advisor IDs for this student.
     * @return list of advisor IDs for this student
     */
    public List<Long> getAdvisorIds() {
        AdvisorStudentMapDao advStuMapDao =
            DaoFactory.DEFAULT.getAdvisorStudentMapDao();
        List<AdvisorStudentMapItem> stuAdvisors =
            advStuMapDao.findByStudent(this);
        List<Long> advisorIds = new ArrayList<Long>();
        // Adds one advisor id per mapping row, so the list is empty when the student has no
        // advisors.
        for (AdvisorStudentMapItem mapItem : stuAdvisors) {
            AdvisorStudentMapId mapId =
                (AdvisorStudentMapId)mapItem.getId();
            Long advId = mapId.getAdvisorId();
            advisorIds.add(advId);
        }
        return advisorIds;
    }

    /**
     * Sorts students alphabetically by their first and last name.
     * @param students the list to be sorted
     * @param institutionPwd institution password used to read the names
     * @return List<PL2StudentItem> the now sorted list
     */
    public static List<PL2StudentItem>
        sortStudentsByName(
        List<PL2StudentItem> students,
        String institutionPwd) {
        // The sort key is "first last", built from DtoHelper lookups with institutionPwd rather
        // than from this bean's name fields. Names are fetched again on every comparison, so
        // sorting n students makes O(n log n) pairs of lookups. String.compareTo is
        // case-sensitive, so uppercase letters sort before lowercase, and a null name part is
        // concatenated as the text "null". The anonymous class captures institutionPwd, so the
        // parameter must not be reassigned.
        Comparator<PL2StudentItem> compareByName =
            new Comparator<PL2StudentItem>() {
            public int compare(PL2StudentItem o1, PL2StudentItem o2) {
                Long id1 = (Long)o1.getId();
                Long id2 = (Long)o2.getId();
                String n1 =
                    DtoHelper.getStudentFirstName(id1, institutionPwd)
                    + " " +
                    DtoHelper.getStudentLastName(id1, institutionPwd);
                String n2 =
                    DtoHelper.getStudentFirstName(id2, institutionPwd)
                    + " " +
                    DtoHelper.getStudentLastName(id2, institutionPwd);
                return n1.compareTo(n2);
            }
        };
        // Sorts the caller's list in place and returns that same list object, so the argument must
        // be modifiable.
        Collections.sort(students, compareByName);
        return students;
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        // Prints only id, institution, names and the inactive flag. The hex after "@" comes from
        // the overridden hashCode, so equal items print the same value.
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName());
        buffer.append("@");
        buffer.append(Integer.toHexString(hashCode()));
        buffer.append(" [");
        buffer.append(objectToString("Id", getId()));
        buffer.append(objectToString("Institution", getInstitution()));
        buffer.append(objectToString("First Name", getFirstName()));
        buffer.append(objectToString("Last Name", getLastName()));
        buffer.append(objectToString("Inactive Flag", getInactiveFlag()));
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(Object obj) {
        // Two items with different ids but the same institution and descriptive fields are equal,
        // because id, anonId and salt are never compared. Keep this field list in step with
        // hashCode and compareTo.
        if (this == obj) {
            return true;
        }
        if ((obj instanceof PL2StudentItem) == false) {
            return false;
        }
        PL2StudentItem otherItem = (PL2StudentItem) obj;
        if (objectEquals(getInstitution(), otherItem.getInstitution()) == false) {
            return false;
        }
        if (objectEquals(getFirstName(), otherItem.getFirstName()) == false) {
            return false;
        }
        if (objectEquals(getLastName(), otherItem.getLastName()) == false) {
            return false;
        }
        if (objectEquals(getBirthDate(), otherItem.getBirthDate()) == false) {
            return false;
        }
        if (objectEquals(getGrade(), otherItem.getGrade()) == false) {
            return false;
        }
        if (objectEquals(getSes(), otherItem.getSes()) == false) {
            return false;
        }
        if (objectEquals(getParentsEducationLevel(), otherItem.getParentsEducationLevel()) == false) {
            return false;
        }
        if (objectEquals(getZip(), otherItem.getZip()) == false) {
            return false;
        }
        if (objectEquals(getGender(), otherItem.getGender()) == false) {
            return false;
        }
        if (objectEquals(getRace(), otherItem.getRace()) == false) {
            return false;
        }
        if (objectEquals(getPreferredName(), otherItem.getPreferredName()) == false) {
            return false;
        }
        if (objectEquals(getInactiveFlag(), otherItem.getInactiveFlag()) == false) {
            return false;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public int hashCode() {
        // Uses exactly the fields that equals compares, so equal items hash alike. If a field is
        // added to or dropped from equals, change it here too.
        long hash = 17;
        hash = 37 * hash
            + objectHashCode(getInstitution());
        hash = 37 * hash
            + objectHashCode(getFirstName());
        hash = 37 * hash
            + objectHashCode(getLastName());
        hash = 37 * hash
            + objectHashCode(getBirthDate());
        hash = 37 * hash
            + objectHashCode(getGrade());
        hash = 37 * hash
            + objectHashCode(getSes());
        hash = 37 * hash
            + objectHashCode(getParentsEducationLevel());
        hash = 37 * hash
            + objectHashCode(getZip());
        hash = 37 * hash
            + objectHashCode(getGender());
        hash = 37 * hash
            + objectHashCode(getRace());
        hash = 37 * hash
            + objectHashCode(getPreferredName());
        hash = 37 * hash
            + objectHashCode(getInactiveFlag());
        // The sum is kept in a long and reduced modulo Integer.MAX_VALUE, so the cast to int
        // cannot truncate. A long that went negative through overflow stays negative, which gives
        // a range of roughly plus or minus 2^31 - 2. For example, if the first field hashes to 5,
        // hash becomes 17 * 37 + 5 = 634 before the next field is mixed in.
        return (int) (hash % Integer.MAX_VALUE);
    }

    /**
     * {@inheritDoc}
     */
    public int compareTo(Object obj) {
        // Any object that is not a PL2StudentItem throws ClassCastException. Institution is
        // compared first, then the same fields as equals in the same order. The first difference
        // decides the result, so reordering these steps changes how sorted collections are
        // ordered.
        PL2StudentItem otherItem = (PL2StudentItem) obj;
        int value = 0;
        value = objectCompareToFK(getInstitution(), otherItem.getInstitution());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getFirstName(), otherItem.getFirstName());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getLastName(), otherItem.getLastName());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getBirthDate(), otherItem.getBirthDate());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getGrade(), otherItem.getGrade());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getSes(), otherItem.getSes());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getParentsEducationLevel(), otherItem.getParentsEducationLevel());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getZip(), otherItem.getZip());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getGender(), otherItem.getGender());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getRace(), otherItem.getRace());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getPreferredName(), otherItem.getPreferredName());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getInactiveFlag(), otherItem.getInactiveFlag());
        if (value != 0) {
            return value;
        }
        return value;
    }

}
