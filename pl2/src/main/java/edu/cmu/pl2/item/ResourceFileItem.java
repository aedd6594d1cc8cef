package edu.cmu.pl2.item;

import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pslc.datashop.item.Item;
import edu.cmu.pslc.datashop.servlet.workflows.WorkflowFileUtils;
import edu.cmu.pslc.datashop.util.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.io.FilenameUtils;

/**
 * A file uploaded for a resource. The file is stored on disk under
 * {baseDir}/resource_files/{resourceId}/.
 */
public class ResourceFileItem extends Item implements Serializable, Comparable {

    /** Database identifier. */
    private Long id;

    /** The resource the file belongs to. */
    private ResourceItem resource;

    /** The user who uploaded the file. */
    private PL2UserItem owner;

    /** Name of the file as uploaded. */
    private String actualFileName;

    /** Absolute path of the file on disk. */
    private String filePath;

    /** Type of the resource the file holds, as chosen in the resource editor. */
    private String type;

    /** Description of the file. */
    private String description;

    /** When the file was added. */
    private Date addedTime;

    /** File extensions that a browser can show in a preview (see ReflectionItem.getPreviewHtml). */
    public static final List<String> PREVIEWABLE_RESOURCE_TYPES =
        Collections.unmodifiableList(Arrays.asList("jpg", "png", "gif", "pdf"));

    /** Default constructor. */
    public ResourceFileItem() { }

    /**
     * Get the id.
     * @return the id, as a Comparable to match Item
     */
    public Comparable getId() {
        return this.id;
    }

    /**
     * Set the id.
     * @param id the id
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Get the resource.
     * @return the resource
     */
    public ResourceItem getResource() {
        return this.resource;
    }

    /**
     * Set the resource.
     * @param resource the resource
     */
    public void setResource(ResourceItem resource) {
        this.resource = resource;
    }

    /**
     * Get the owner.
     * @return the owner
     */
    public PL2UserItem getOwner() {
        return this.owner;
    }

    /**
     * Set the owner.
     * @param owner the owner
     */
    public void setOwner(PL2UserItem owner) {
        this.owner = owner;
    }

    /**
     * Get the actual file name.
     * @return the actualFileName
     */
    public String getActualFileName() {
        return this.actualFileName;
    }

    /**
     * Set the actual file name.
     * @param actualFileName the actualFileName
     */
    public void setActualFileName(String actualFileName) {
        this.actualFileName = actualFileName;
    }

    /**
     * Get the file path.
     * @return the filePath
     */
    public String getFilePath() {
        return this.filePath;
    }

    /**
     * Set the file path.
     * @param filePath the filePath
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Get the type.
     * @return the type
     */
    public String getType() {
        return this.type;
    }

    /**
     * Set the type.
     * @param type the type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Get the description.
     * @return the description
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * Set the description.
     * @param description the description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Get the added time.
     * @return the addedTime
     */
    public Date getAddedTime() {
        return this.addedTime;
    }

    /**
     * Set the added time.
     * @param addedTime the addedTime
     */
    public void setAddedTime(Date addedTime) {
        this.addedTime = addedTime;
    }

    /**
     * Create a new File with the File Item.
     * Create the resource directory {baseDir}/{resourceIdStr} if it doesn't exist,
     * and make it world readable.
     * @param fileItem the file item to be added
     * @param resourceIdStr Resource id string
     * @param baseDir the base directory to store the file in
     * @return File the created file, or null if the directory could not be made or the file could not be written
     */
    public static File createNewResourceFile(FileItem fileItem,
            String resourceIdStr, String baseDir) {
        // Same directory as ResourceItem.deleteResourceDir removes.
        String subPath = WorkflowFileUtils.sanitizePath(resourceIdStr);
        String wholePath = WorkflowFileUtils.sanitizePath(baseDir + "/" + subPath);

        File newDirectory = new File(wholePath);
        if (newDirectory.isDirectory() || newDirectory.mkdirs()) {
            FileUtils.makeWorldReadable(newDirectory);
        }

        // Keep only the base name so the file stays inside the resource directory.
        String fileName = FilenameUtils.getName(fileItem.getName());
        File newFile = null;
        File fileParent = new File(wholePath);

        if (fileParent.exists() && fileParent.isDirectory()) {
            newFile = new File(wholePath, fileName);
            // A file with the same name is not overwritten.
            if (!newFile.exists()) {
                try {
                    // FileItem.write throws Exception, not IOException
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
    public boolean deleteResourceFile() {
        boolean success = false;
        String filePath = this.getFilePath();
        if (filePath != null) {
            File file = new File(filePath);
            success = file.delete();
        }
        return success;
    }

    /**
     * Determines whether the given user may view or download the file: the user uploaded it,
     * or may download it (see userCanDownload).
     * @param userItem the given user object
     * @return boolean true if this user has access, false if not
     */
    public boolean hasAccess(PL2UserItem userItem) {
        if (this.getOwner() != null && this.getOwner().getId().equals(userItem.getId())) {
            return true;
        }
        return userCanDownload(userItem);
    }

    /**
     * Determines whether the given user may download the file: the user may view its resource
     * (see ResourceItem.userCanView).
     * @param userItem the given user object
     * @return true if this user may download the file, false if not
     */
    public Boolean userCanDownload(PL2UserItem userItem) {
        if (this.getResource() == null) {
            return false;
        }
        ResourceItem resourceItem =
            DaoFactory.DEFAULT.getResourceDao().get((Long) this.getResource().getId());
        if (resourceItem == null) {
            return false;
        }
        return resourceItem.userCanView(userItem);
    }

    /**
     * Returns a string representation of this item.
     * @return the fields of this item as a string
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName());
        buffer.append("@");
        buffer.append(Integer.toHexString(hashCode()));
        buffer.append(" [");
        buffer.append(objectToString("Id", getId()));
        buffer.append(objectToStringFK("Resource", getResource()));
        buffer.append(objectToStringFK("Owner", getOwner()));
        buffer.append(objectToString("Actual File Name", getActualFileName()));
        buffer.append(objectToString("File Path", getFilePath()));
        buffer.append(objectToString("Type", getType()));
        buffer.append(objectToString("Description", getDescription()));
        buffer.append(objectToString("Added Time", getAddedTime()));
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Equality of every field but the id.
     * @param obj the object to compare to
     * @return true if equal, false if not
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ResourceFileItem)) {
            return false;
        }
        ResourceFileItem otherItem = (ResourceFileItem) obj;
        if (!objectEqualsFK(getResource(), otherItem.getResource())) {
            return false;
        }
        if (!objectEqualsFK(getOwner(), otherItem.getOwner())) {
            return false;
        }
        if (!objectEquals(getActualFileName(), otherItem.getActualFileName())) {
            return false;
        }
        if (!objectEquals(getFilePath(), otherItem.getFilePath())) {
            return false;
        }
        if (!objectEquals(getType(), otherItem.getType())) {
            return false;
        }
        if (!objectEquals(getDescription(), otherItem.getDescription())) {
            return false;
        }
        if (!objectEquals(getAddedTime(), otherItem.getAddedTime())) {
            return false;
        }
        return true;
    }

    /**
     * Hash code from the same fields as equals.
     * @return the hash code
     */
    public int hashCode() {
        long hash = 17;
        hash = hash * 37 + objectHashCodeFK(getResource());
        hash = hash * 37 + objectHashCodeFK(getOwner());
        hash = hash * 37 + objectHashCode(getActualFileName());
        hash = hash * 37 + objectHashCode(getFilePath());
        hash = hash * 37 + objectHashCode(getType());
        hash = hash * 37 + objectHashCode(getDescription());
        hash = hash * 37 + objectHashCode(getAddedTime());
        return (int) (hash % Integer.MAX_VALUE);
    }

    /**
     * Orders by the same fields as equals, in the order they are declared.
     * @param obj the ResourceFileItem to compare to
     * @return a negative number, zero or a positive number as this item is less than,
     * equal to or greater than the given one
     */
    public int compareTo(Object obj) {
        ResourceFileItem otherItem = (ResourceFileItem) obj;
        int value = 0;
        value = objectCompareToFK(getResource(), otherItem.getResource());
        if (value != 0) {
            return value;
        }
        value = objectCompareToFK(getOwner(), otherItem.getOwner());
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
        value = objectCompareTo(getType(), otherItem.getType());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getDescription(), otherItem.getDescription());
        if (value != 0) {
            return value;
        }
        value = objectCompareTo(getAddedTime(), otherItem.getAddedTime());
        if (value != 0) {
            return value;
        }
        return value;
    }
}
