package edu.cmu.pl2.item;

import edu.cmu.pslc.datashop.item.Item;
import edu.cmu.pslc.datashop.servlet.workflows.WorkflowFileUtils;
import edu.cmu.pslc.datashop.util.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.io.FilenameUtils;

/**
 * Each record in this table consists of one student's
 *  reflection on past work and advisor's reponse to the reflection.
 */
public class ReflectionItem extends      Item
                            implements Serializable,
                                       Comparable{

    /** Holds value of property id. */
    private Long id;
    /** Hold value of property student. */
    private PL2StudentItem student;
    /** Hold value of property advisor. */
    private AdvisorItem advisor;
    /** Hold value of property status. */
    private StudentStatusItem status;
    /** Hold value of property dateCreated. */
    private Date dateCreated;
    /** Hold value of property reflectionText. */
    private String reflectionText;
    /** Hold value of property goingWell. */
    private String goingWell;
    /** Hold value of property needsImprovement. */
    private String needsImprovement;
    /** Hold value of property objective. */
    private String objective;
    /** Hold value of property isBackground. */
    private Boolean isBackground;
    /** Hold value of property actualFileName. */
    private String actualFileName;
    /** Hold value of property filePath. */
    private String filePath;

    /** Default constructor.*/
    public ReflectionItem() { }

    /**
     * Constructor.
     * @param reflectionId the id.
     */
    public ReflectionItem(Long reflectionId) {
        this.id = reflectionId;
    }


    /**
     * Gets id.
     * @return Long the id.
     */
    public Comparable getId() {
        return this.id;
    }

    /**
     * Sets the id.
     * @param reflectionId the id.
     */
    public void setId(Long reflectionId) {
        this.id = reflectionId;
    }

    /**
     * Getter for property student.
     * @return Value of property student.
     */
    public PL2StudentItem getStudent() {
        return this.student;
    }

    /**
     * Setter for property student.
     * @param student New value of property student.
     */
    public void setStudent(PL2StudentItem student) {
        this.student = student;
    }

    /**
     * Getter for property advisor.
     * @return Value of property advisor.
     */
    public AdvisorItem getAdvisor() {
        return this.advisor;
    }

    /**
     * Setter for property advisor.
     * @param advisor New value of property advisor.
     */
    public void setAdvisor(AdvisorItem advisor) {
        this.advisor = advisor;
    }

    /**
     * Getter for property status.
     * @return Value of property status.
     */
    public StudentStatusItem getStatus() {
        return this.status;
    }

    /**
     * Setter for property status.
     * @param status New value of property status.
     */
    public void setStatus(StudentStatusItem status) {
        this.status = status;
    }

    /**
     * Getter for property dateCreated.
     * @return Value of property dateCreated.
     */
    public Date getDateCreated() {
        return this.dateCreated;
    }

    /**
     * Setter for property dateCreated.
     * @param dateCreated New value of property dateCreated.
     */
    public void setDateCreated(java.util.Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    /**
     * Getter for property reflectionText.
     * @return Value of property reflectionText.
     */
    public String getReflectionText() {
        return this.reflectionText;
    }

    /**
     * Setter for property reflectionText.
     * @param reflectionText New value of property reflectionText.
     */
    public void setReflectionText(String reflectionText) {
        this.reflectionText = reflectionText;
    }

    /**
     * Getter for property goingWell.
     * @return Value of property goingWell.
     */
    public String getGoingWell() {
        return this.goingWell;
    }

    /**
     * Setter for property goingWell.
     * @param goingWell New value of property goingWell.
     */
    public void setGoingWell(String goingWell) {
        this.goingWell = goingWell;
    }

    /**
     * Getter for property needsImprovement.
     * @return Value of property needsImprovement.
     */
    public String getNeedsImprovement(){
        return this.needsImprovement;
    }

    /**
     * Setter for property needsImprovement.
     * @param needsImprovement New value of property needsImprovement.
     */
    public void setNeedsImprovement(String needsImprovement) {
        this.needsImprovement = needsImprovement;
    }

    /**
     * Getter for property objective.
     * @return Value of property objective.
     */
    public String getObjective() {
        return this.objective;
    }

    /**
     * Setter for property objective.
     * @param objective New value of property objective.
     */
    public void setObjective(String objective) {
        if (objective != null && objective.length() > 2048) {
            objective = objective.substring(0, 2048);
        }

        this.objective = objective;
    }


    /**
     * Getter for property isBackground.
     * @return Value of property isBackground.
     */
    public Boolean getIsBackground() {
        return this.isBackground;
    }

    /**
     * Setter for property isBackground.
     * @param isBackground New value of property isBackground.
     */
    public void setIsBackground(Boolean isBackground) {
        this.isBackground = isBackground;
    }

    /**
     * Getter for property actualFileName.
     * @return Value of property actualFileName.
     */
    public String getActualFileName() {
        return this.actualFileName;
    }

    /**
     * Setter for property actualFileName.
     * @param actualFileName New value of property actualFileName.
     */
    public void setActualFileName(String actualFileName) {
        this.actualFileName = actualFileName;
    }

    /**
     * Getter for property filePath.
     * @return Value of property filePath.
     */
    public String getFilePath() {
        return this.filePath;
    }


    /**
     * Setter for property filePath.
     * @param filePath New value of property filePath.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Create a new File with the File Item.
     * Create the reflection directory if it doesn't exist,
     * and make it world readable.
     * @param fileItem the file item to be added
     * @param reflectionIdStr Reflection id string
     * @param baseDir the base directory to store the file in
     * @return File the created file
     */
    public static File createNewReflectionFile(FileItem fileItem,
            String reflectionIdStr, String baseDir) {
        // Files for a reflection live under {baseDir}/{reflectionIdStr}. deleteReflectionDir
        // builds the same two-step path from the id, so both must change together.
        String subPath = WorkflowFileUtils.sanitizePath(reflectionIdStr);
        String wholePath = WorkflowFileUtils.sanitizePath(baseDir + "/" + subPath);

        // Create the reflection directory if it doesn't exist.
        File newDirectory = new File(wholePath);
        // mkdirs is only tried when the path is not already a directory. If it fails, nothing is
        // made readable and the check below returns null.
        if (newDirectory.isDirectory() || newDirectory.mkdirs()) {
            FileUtils.makeWorldReadable(newDirectory);
        }

        // Keep only the base name so the file stays inside the reflection directory.
        String fileName = FilenameUtils.getName(fileItem.getName());
        // Null when the reflection directory could not be found or created, or the file could
        // not be written.
        File newFile = null;
        File fileParent = new File(wholePath);

        if (fileParent.exists() && fileParent.isDirectory()) {
            newFile = new File(wholePath, fileName);
            // A file with the same name is never overwritten. The existing file's File is returned
            // as it is.
            if (!newFile.exists()) {
                try {
                    // this method throws exceptions
                    // oddly, not IOExceptions
                    fileItem.write(newFile);
                    FileUtils.makeWorldReadable(newFile);
                } catch (Exception e) {
                    newFile = null;
                }
            }
        }
        return newFile;
    }

    /**
     * Deletes the file stored at this item's file path.
     * @return boolean, true if successful, false if unable to delete
     */
    public boolean deleteFile() {
        // Removes only the file itself. deleteReflectionDir removes the directory that held it.
        boolean success = false;
        String filePath = this.getFilePath();
        if (filePath != null) {
            File file = new File(filePath);
            success = file.delete();
        }
        return success;
    }

    /**
     * Deletes the directory {baseDir}/{reflectionId} that holds the file.
     * @param baseDir the base directory to search in
     */
    public void deleteReflectionDir(String baseDir) {
        // Requires a saved item, because a null id fails at toString.
        Long reflectionId = (Long)this.getId();
        String subPath = WorkflowFileUtils.sanitizePath(reflectionId.toString());
        String wholePath = WorkflowFileUtils.sanitizePath(baseDir + "/" + subPath);

        // Delete the reflection directory
        File directory = new File(wholePath);
        // File.delete removes a directory only when it is empty, so deleteFile has to run first.
        // Otherwise the directory stays and this method reports nothing.
        if (directory.exists() && directory.isDirectory()) {
            directory.delete();
        }
    }

    /**
     * Determines whether the given PL2UserItem has access to view or edit the file.
     * The user has access if the reflection's student is among the user's students.
     * @param userItem the given user object
     * @return boolean true if this user has access, false if not
     */
    public boolean hasAccess(PL2UserItem userItem) {
        // Requires a student to be set. Matching is done on student ids, so a different instance
        // of the same student still grants access. A user with no students gets false.
        Long studentId = (Long)this.getStudent().getId();
        List<PL2StudentItem> usersStudents = userItem.getStudents();
        List<Long> usersStudentIds = new ArrayList<Long>(usersStudents.size());
        for (PL2StudentItem studentItem : usersStudents) {
            usersStudentIds.add((Long)studentItem.getId());
        }
        return usersStudentIds.contains(studentId);
    }

    /**
     * Determines whether this file type can be previewed in a browser.
     * @return boolean true if this file type can be previewed, false if not
     */
    public boolean isPreviewable() {
        // FilenameUtils.getExtension returns null only for a null name and "" for a name without
        // an extension. The null check covers a reflection that has no file.
        String ext = FilenameUtils.getExtension(this.getActualFileName());
        boolean isPreviewable = ext != null && ResourceFileItem.PREVIEWABLE_RESOURCE_TYPES.contains(ext);
        return isPreviewable;
    }

    /**
     * Returns the file extension for this file.
     * @return the file extension
     */
    public String getExtension() {
        String ext = FilenameUtils.getExtension(this.getActualFileName());
        return ext;
    }

    /**
     * Returns the file size of the file on disk.
     * @return long the size, in bytes, of this file.
     */
    public long fileSize() {
        // Returns 0 both when no path is set and when the file is missing, since File.length
        // returns 0 for a missing file.
        long fileSizeBytes = 0;

        String filePath = this.getFilePath();
        if (filePath != null) {
            File file = new File(filePath);
            fileSizeBytes = file.length();
        }

        return fileSizeBytes;
    }

    /**
     * Returns the html for previewing this file.
     * @return String the HTML as a string
     */
    public String getPreviewHtml() {
        if (!this.isPreviewable()) {
            return "";
        }

        StringBuilder html = new StringBuilder("");
        String ext = FilenameUtils.getExtension(this.getActualFileName());

        // The preview points at the reflection-file request by id, never at filePath on disk.
        String fileGetUrl = "/PL2?reflectionId=" + this.getId() + "&requestingMethod=getReflectionFile";

        // Only jpg, png and gif get an image tag, and pdf gets a link plus an iframe. Any other
        // previewable extension falls through and yields "".
        if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("gif")) {
            html.append("<img src=\"");
            html.append(fileGetUrl);
            html.append("\" />");
        }
        else if (ext.equalsIgnoreCase("pdf")) {
            html.append("<a target=\"_blank\" href=\"");
            html.append(fileGetUrl);
            html.append("\">Open in new tab</a>");
            html.append("<iframe class=\"pdf-preview\" src=\"");
            html.append(fileGetUrl);
            html.append("\"></iframe>");
        }

        return html.toString();
    }

    /**
     * Generate a verbose debugging string.
     * @return String the info string
     */
    public String toString() {
        // Status and objective are not included in this string.
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.getClass().getName());
        buffer.append("@");
        buffer.append(Integer.toHexString(hashCode()));
        buffer.append(" [");
        buffer.append(objectToString("Id", this.getId()));
        buffer.append(objectToStringFK("Student", this.getStudent()));
        buffer.append(objectToStringFK("Advisor", this.getAdvisor()));
        buffer.append(objectToString("Date Created", this.getDateCreated()));
        buffer.append(objectToString("Reflection Text", this.getReflectionText()));
        buffer.append(objectToString("What's going well?", this.getGoingWell()));
        buffer.append(objectToString("What needs improvement?", this.getNeedsImprovement()));
        buffer.append(objectToString("Is Background", this.getIsBackground()));
        buffer.append(objectToString("Actual File Name", this.getActualFileName()));
        buffer.append(objectToString("File Path", this.getFilePath()));
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Test equality of two ReflectionItems.
     * @param obj the object to compare to
     * @return boolean is equal
     */
    public boolean equals(Object obj) {
        // Equality ignores id, status and objective. hashCode and compareTo use the same fields,
        // so two rows with different ids but the same content are equal, hash alike and sort as
        // ties.
        if (this == obj) {
            return true;
        }

        if (obj instanceof ReflectionItem) {
            ReflectionItem otherItem = (ReflectionItem) obj;
            if (!objectEqualsFK(getStudent(), otherItem.getStudent())) {
                return false;
            }
            if (!objectEqualsFK(getAdvisor(), otherItem.getAdvisor())) {
                return false;
            }
            if (!objectEquals(getDateCreated(), otherItem.getDateCreated())) {
                return false;
            }
            if (!objectEquals(getReflectionText(), otherItem.getReflectionText())) {
                return false;
            }
            if (!objectEquals(getGoingWell(), otherItem.getGoingWell())) {
                return false;
            }
            if (!objectEquals(getNeedsImprovement(), otherItem.getNeedsImprovement())) {
                return false;
            }
            if (!objectEquals(getIsBackground(), otherItem.getIsBackground())) {
                return false;
            }
            if (!objectEquals(getActualFileName(), otherItem.getActualFileName())) {
                return false;
            }
            if (!objectEquals(getFilePath(), otherItem.getFilePath())) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Generate a hash code based on values of this ReflectionItem.
     * @return int the hash code
     */
    public int hashCode() {
        // The sum is kept in a long and reduced modulo Integer.MAX_VALUE, so the cast cannot
        // overflow. For example, 2147483653 becomes 6. A negative sum stays negative.
        long hash = 17;
        hash = hash * 37 + objectHashCodeFK(getStudent());
        hash = hash * 37 + objectHashCodeFK(getAdvisor());
        hash = hash * 37 + objectHashCode(getDateCreated());
        hash = hash * 37 + objectHashCode(getReflectionText());
        hash = hash * 37 + objectHashCode(getGoingWell());
        hash = hash * 37 + objectHashCode(getNeedsImprovement());
        hash = hash * 37 + objectHashCode(getIsBackground());
        hash = hash * 37 + objectHashCode(getActualFileName());
        hash = hash * 37 + objectHashCode(getFilePath());
        return (int) (hash % Integer.MAX_VALUE);
    }

    /**
     * Sorting order for lists that include ReflectionItems.
     * @param obj the ReflectionItem to compare this one to
     * @return int comparison value
     */
    public int compareTo(Object obj) {
        // Sorts by student, then advisor, then creation date, then the text fields, flag, file
        // name and path. Any argument that is not a ReflectionItem throws ClassCastException.
        ReflectionItem otherItem = (ReflectionItem) obj;
        int value = 0;
        value = objectCompareToFK(getStudent(), otherItem.getStudent());
        if (value != 0) {
            return value;
        }
        value = objectCompareToFK(getAdvisor(), otherItem.getAdvisor());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getDateCreated(), otherItem.getDateCreated());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getReflectionText(), otherItem.getReflectionText());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getGoingWell(), otherItem.getGoingWell());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getNeedsImprovement(), otherItem.getNeedsImprovement());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getIsBackground(), otherItem.getIsBackground());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getActualFileName(), otherItem.getActualFileName());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getFilePath(), otherItem.getFilePath());
        if (value != 0) {
            return value;
        }
        return value;
    }

}
