/*
 * Manages pseudonymous PL2 student and advisor records and reads user rosters from CSV files.
 * First and last names are AES-encrypted with a key made by joining a per-school salt and a
 * per-user salt. Student and advisor records keep only the per-user salt, in Base64, so callers
 * must supply the school salt again for updates and institution matching. createStudent and
 * createAdvisor encrypt the names, attach a random anonymous ID from generateAnonId and persist
 * through DaoFactory.DEFAULT; the update methods re-encrypt names using the stored user salt.
 * getInstitutionItem picks which same-named institution belongs to a school by testing the school
 * salt against that institution's admins and members. readInputFile turns a CSV with a header row
 * into User objects for these methods.
 */
package edu.cmu.pl2.util;

import com.opencsv.CSVReader;

import edu.cmu.pl2.dao.AdvisorDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.InstitutionDao;
import edu.cmu.pl2.dao.PL2StudentDao;
import edu.cmu.pl2.item.AdminItem;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.log4j.Logger;

/**
 * Utility class for user handling.
 */
public final class PL2Utils {

    /**
     * The logger is named by the literal text in quotes, not by the class object.
     */
    private static Logger logger  = Logger.getLogger( "PL2Utils.class" );
    private static final String ENCODING_UTF8 = "UTF-8";
    /**
     * Header keys are lowercase because parseHeader lowercases each CSV header before matching it
     * against them by substring.
     */
    private final static String PL2_ID = "pl2 id";
    private final static String FIRST_NAME = "first name";
    private final static String LAST_NAME = "last name";
    private final static String ROLE = "role";
    private final static String EMAIL = "email";


    private PL2Utils() {
        // hidden constructor
    }

    /**
     * Encrypt the input string using the specifed salt value. If an exception
     * occurs, null is returned.
     *
     * @param in: text to encrypt.
     * @return encrypted string or null.
     */
    public static String encrypt( String in, byte[] schoolSalt, byte[] userSalt ) {
        // Stays null if any step below throws, so callers get null rather than an exception.
        String result = null;

        try {
            // A null input fails here with a NullPointerException, which the catch turns into a
            // null result.
            byte[] inByteArray = in.getBytes(ENCODING_UTF8);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // The key bytes are the school salt followed by the user salt, in that order. decrypt
            // must join them the same way, or the key differs.
            outputStream.write(schoolSalt);
            outputStream.write(userSalt);
            byte[] fullSalt = outputStream.toByteArray();
            // AES accepts only 16, 24 or 32 key bytes. For example, 8 school bytes plus 8 user
            // bytes give a 16-byte key. Any other total makes cipher.init throw, and the method
            // returns null.
            SecretKeySpec key = new SecretKeySpec(fullSalt, "AES");
            // Uses the provider's default mode and padding for "AES". decrypt asks for the same
            // transformation, so the two match.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] cipherText = cipher.doFinal(inByteArray);
            // The ciphertext is binary, so it is Base64-encoded on one line (the chunking flag is
            // false) before it is stored as a String.
            result = new String(Base64.encodeBase64(cipherText, false), StandardCharsets.UTF_8);
        }
        catch ( Exception e ) {
            logger.error( "Failed to encrypt: " + e );
        }

        return result;
    }


    /**
     * Decrypt the input string using the specified salt value. If an exception
     * occurs, null is returned.
     *
     * @param in: text to decrypt.
     * @return decrypted string or null.
     */
    public static String decrypt( String in, String schoolSaltString, String userSaltString ) {
        // Blank or null input returns null at once, without trying a decryption.
        if ( in == null || in.trim().length() == 0 ) {
            return null;
        }
        String result = null;

        try {
            // Reverses encrypt's last step. The salts arrive as Base64 strings, the same form
            // encodeBytes produces and records store.
            byte[] inByteArray = Base64.decodeBase64(in.getBytes(ENCODING_UTF8));
            byte[] schoolBytes = PL2Utils.decodeString(schoolSaltString);
            byte[] userBytes = PL2Utils.decodeString(userSaltString);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Joined school first, then user, exactly as in encrypt.
            outputStream.write(schoolBytes);
            outputStream.write(userBytes);
            byte[] fullSalt = outputStream.toByteArray();
            SecretKeySpec key = new SecretKeySpec(fullSalt, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] plainText = cipher.doFinal(inByteArray);
            result = new String(plainText, StandardCharsets.UTF_8);

        }
        catch ( Exception e ) {
            // Any failure, such as a wrong key, bad padding or a bad salt, ends here and leaves
            // the result null. checkInstitutionMatch reads a null result as "this school's salt
            // does not fit". It is logged only at debug level because such failures are expected
            // during matching.
            logger.debug( "Failed to decrypt string. " + e );
        }
        return result;
    }


    /**
     * Base64 encodes the input bytes.
     *
     * @param in bytes
     * @return Base64 encoded string.
     */
    public static String encodeBytes( byte[] in ) {
        String result = null;
        // Uses the same unchunked Base64 form as encrypt, so decodeString reverses it.
        result = new String(Base64.encodeBase64(in, false), StandardCharsets.UTF_8);
        return result;
    }


    /**
     * Decodes the Base64 string to bytes.
     *
     * @param in The Base64 encoded String.
     * @return An array of bytes.
     */
    public static byte[] decodeString( String in ) throws Exception {

        try {
            // A null input throws here, and the catch rethrows it as a checked Exception that
            // names the input.
            byte[] result = Base64.decodeBase64(in.getBytes(ENCODING_UTF8));
            return result;
        }
        catch ( Exception e ) {
            logger.error( "Failed to decode string: " + in );
            throw new Exception( "Failed to decode string '" + in + "'." );
        }
    }


    /**
     * Generate random bytes.
     * @param in The byte array to fill with random data.
     * @return the input byte array, filled with random bytes.
     */
    public static byte[] generateSalt( byte[] in ) {

        // The caller's array is filled in place and returned, so the argument itself is changed. A
        // null array is not caught and throws.
        SecureRandom random = new SecureRandom();
        byte[] bytes = in;
        random.nextBytes(bytes);
        return bytes;
    }


    /**
     * Builds "stu_" or "adv_" followed by the 32-character hex MD5 of 20 fresh random bytes, for
     * 36 characters in all. It queries the student or advisor DAO for an existing holder of that
     * ID and, if one exists, recurses to draw a new one. A null isStudent throws on unboxing.
     */
    public static String generateAnonId( Boolean isStudent ) {

        String result = null;
        String prefix = ( isStudent ) ? "stu_" : "adv_";
        byte[] bytes = new byte[20];

        result = prefix + DigestUtils.md5Hex( generateSalt(bytes) );

        // Only the table matching the prefix is checked, because student and advisor IDs cannot
        // collide across prefixes.
        if ( isStudent ) {
            PL2StudentDao sDao = DaoFactory.DEFAULT.getPL2StudentDao();
            List<PL2StudentItem> stuList = sDao.findByAnonId( result );

            if ( stuList != null && stuList.size() > 0 ) {
                // should never get here... but just in case
                logger.debug( "Generated anon_student_id already exists: " + result );
                return generateAnonId( true );
            }
        }
        else {
            AdvisorDao aDao = DaoFactory.DEFAULT.getAdvisorDao();
            List<AdvisorItem> advList = aDao.findByAnonId( result );

                if ( advList != null && advList.size() > 0 ) {
                // should never get here... but just in case
                logger.debug( "Generated anon_advisor_id already exists: " + result );
                return generateAnonId( false );
            }
        }

        return result;
    }


    /**
     * Create PL2StudentItem from the input parameters. The anon PL2 ID is
     * generated and the rest of the data is encrypted & stored.
     *
     * @param  firstName Student's first name.
     * @param  lastName Student's last name.
     * @param  institution Student's institution.
     * @return PL2StudentItem containing all generated & enctrypted values.
     *
     */
    public static PL2StudentItem createStudent( String firstName, String lastName,
                                                InstitutionItem institution, byte[] schoolSalt,
                                                byte[] userSalt ) {

        PL2StudentDao sDao = DaoFactory.DEFAULT.getPL2StudentDao();
        PL2StudentItem item = new PL2StudentItem();
        // Both names use the same school and user salt. If encrypt fails, the name field is set to
        // null and the item is still saved.
        item.setFirstName( encrypt(firstName, schoolSalt, userSalt) );
        item.setLastName( encrypt(lastName, schoolSalt, userSalt) );
        item.setInstitution( institution );
        // Only the user salt is kept on the record. The school salt is not stored here and must be
        // supplied again later.
        item.setSalt( encodeBytes(userSalt) );
        // The ID is generated before saveOrUpdate, so the item is persisted with its anonymous ID
        // already set.
        String anonId = PL2Utils.generateAnonId( true );
        item.setAnonId( anonId );
        sDao.saveOrUpdate( item );

        return item;
    }


    /**
     * Finds the student record by the User's anonUserId and takes the first match. It decodes that
     * record's stored salt and re-encrypts the User's plaintext names with the given school salt,
     * then saves. Returns null if no record matches or if the salt cannot be decoded.
     */
    public static PL2StudentItem updateStudent( User student, byte[] schoolSalt ) {

        PL2StudentDao sDao = DaoFactory.DEFAULT.getPL2StudentDao();
        List<PL2StudentItem> sList = sDao.findByAnonId( student.getAnonUserId() );
        if ( sList != null && sList.size() != 0 ) {
            PL2StudentItem item = sList.get( 0 );
            try {
                // The user salt comes from the record, not the caller. This keeps the key the same
                // as at creation, so existing decrypt calls still work.
                byte[] userSalt = PL2Utils.decodeString( item.getSalt() );
                item.setFirstName( PL2Utils.encrypt(student.getFirstName(), schoolSalt,
                    userSalt) );
                item.setLastName( PL2Utils.encrypt(student.getLastName(), schoolSalt,
                    userSalt) );
                sDao.saveOrUpdate( item );
            }
            catch ( Exception e ) {
                logger.error( "Failed to decode the student salt and update first & last names." );
                e.printStackTrace();
                // A decode failure returns null instead of a partly updated item. encrypt returns
                // null itself rather than throwing, so its failures do not reach this catch.
                item = null;
            }
            return item;
        }
        else {
            logger.error( "updateStudent: anon_student_id not found = "
                          + student.getAnonUserId() );
        }

        return null;
    }


    /**
     * Create AdvisorItem from the input parameters. The anon advisor ID is
     * generated and the rest of the data is encrypted & stored.
     *
     * @param  firstName Advisor's first name.
     * @param  lastName Advisor's last name.
     * @param  institution Advisor's institution.
     * @return AdvisorItem containing all generated & enctrypted values.
     */
    public static AdvisorItem createAdvisor( String firstName, String lastName,
                                             InstitutionItem institution, byte[] schoolSalt,
                                             byte[] userSalt ) {

        // Passes a null role, which leaves the AdvisorItem's role as the item's default.
        return createAdvisor( firstName, lastName, institution, schoolSalt, userSalt, null );
    }


    /**
     * Same steps as createStudent, plus an optional role. The anonymous ID uses the "adv_" prefix
     * and is checked against the advisor table.
     */
    public static AdvisorItem createAdvisor( String firstName, String lastName,
                                             InstitutionItem institution, byte[] schoolSalt,
                                             byte[] userSalt, String role ) {

        AdvisorDao dao = DaoFactory.DEFAULT.getAdvisorDao();
        AdvisorItem item = new AdvisorItem();
        item.setFirstName( encrypt(firstName, schoolSalt, userSalt) );
        item.setLastName( encrypt(lastName, schoolSalt, userSalt) );
        item.setInstitution( institution );
        item.setSalt( encodeBytes(userSalt) );
        // A null role skips setRole, so the item's own default role remains.
        if ( role != null ) {
            item.setRole( role );
        }
        String anonId = PL2Utils.generateAnonId( false );
        item.setAnonId( anonId );
        dao.saveOrUpdate( item );

        return item;
    }


    /**
     * The advisor counterpart of updateStudent. It looks up by anonUserId, takes the first match,
     * re-encrypts with the stored user salt and the given school salt, and returns null when there
     * is no match or the salt cannot be decoded.
     */
    public static AdvisorItem updateAdvisor( User advisor, byte[] schoolSalt ) {

        AdvisorDao aDao = DaoFactory.DEFAULT.getAdvisorDao();
        List<AdvisorItem> aList = aDao.findByAnonId( advisor.getAnonUserId() );
        if ( aList != null && aList.size() != 0 ) {
            AdvisorItem item = aList.get( 0 );
            try {
                byte[] userSalt = PL2Utils.decodeString( item.getSalt() );
                item.setFirstName( PL2Utils.encrypt(advisor.getFirstName(), schoolSalt,
                    userSalt) );
                item.setLastName( PL2Utils.encrypt(advisor.getLastName(), schoolSalt,
                    userSalt) );
                aDao.saveOrUpdate( item );
            }
            catch ( Exception e ) {
                logger.error( "Failed to decode the student salt and update first & last names." );
                e.printStackTrace();
                item = null;
            }
            return item;
        }
        else {
            logger.error( "updateAdvisor: anon_advisor_id not found = "
                          + advisor.getAnonUserId() );
        }

        return null;
    }


    /**
     * Returns the matching InstitutionItem or null, if no match. If no
     * institution with the name exists, a new one is created and returned.
     *
     * @param  institutionName name of the institution to check.
     * @param  schoolBytes bytes of the user's school.
     * @return InstitutionItem or null.
     */
    public static InstitutionItem getInstitutionItem( String institutionName,
                                                      byte[] schoolBytes ) {

        InstitutionDao iDao = DaoFactory.DEFAULT.getInstitutionDao();
        // The lookup uses the lowercased name, but a newly created institution below keeps the
        // name as given.
        List<InstitutionItem> iList = iDao.findByName(
                                              institutionName.toLowerCase() );
        InstitutionItem result = null;

        // If institutions with this name exist but none passes checkInstitutionMatch, the result
        // stays null and nothing is created.
        if ( iList.size() != 0 ) {
            for ( InstitutionItem ii : iList ) {
                if ( checkInstitutionMatch(ii, schoolBytes) ) {
                    logger.debug( "Found match: " + ii );
                    result = ii;
                    break;
                }
            }
        }
        else {
            // No institution has this name yet, so one is created as non-independent, saved, and
            // then reloaded by its generated id.
            result = new InstitutionItem();
            result.setName( institutionName );
            result.setIndependent( false );
            iDao.saveOrUpdate( result );
            result = iDao.get( (Long) result.getId() );
        }

        return result;
    }


    /**
     * Decides whether an institution belongs to the school whose salt is schoolBytes. Three tests
     * run in order, each stopping early on success: an admin whose stored salt equals the Base64
     * school salt, then the first advisor, then the first student, whose encrypted first name must
     * decrypt with this school salt.
     */
    private static boolean checkInstitutionMatch( InstitutionItem item,
                                                  byte[] schoolBytes ) {

        boolean result = false;
        // Encoded to Base64 so it can be compared with stored salt strings, and passed to decrypt,
        // which decodes it back to the same bytes.
        String schoolSalt = PL2Utils.encodeBytes( schoolBytes );

        // do an admin user check
        List<AdminItem> admins = DaoFactory.DEFAULT.getAdminDao().findByInstitution(
                                         item );
        if ( admins.size() > 0 ) {
            // Only the first admin is checked. Its user is reloaded through the user DAO before
            // its salt is read.
            AdminItem ai = admins.get( 0 );
            PL2UserItem user = ai.getUser();
            user = DaoFactory.DEFAULT.getPL2UserDao().get( (Long) user.getId() );
            String salt = user.getSalt();
            if ( salt.equals(schoolSalt) ) {
                result = true;
            }
        }

        if ( result ) {
            return result;    // if we found a match, return what we have without any further checking
        }

        // do an advisor check
        List<AdvisorItem> advisors = DaoFactory.DEFAULT.getAdvisorDao().findByInstitution(
                                             item );
        if ( advisors.size() > 0 ) {
            // try to decrypt the first name with this user's salt... if it succeeds, we've got a match
            AdvisorItem ai = advisors.get( 0 );
            // Only the first advisor is tried. A non-null result means the school salt, joined
            // with that advisor's own salt, rebuilt the key that encrypted the name.
            String firstName = PL2Utils.decrypt(ai.getFirstName(), schoolSalt,
                    ai.getSalt());

            if ( firstName != null ) {
                result = true;
            }
        }

        if ( result ) {
            return result;    // if we found a match, return what we have without any further checking
        }

        // do a student check
        List<PL2StudentItem> students = DaoFactory.DEFAULT.getPL2StudentDao().findByInstitution(
                                                item );
        if ( students.size() > 0 ) {
            // try to decrypt the first name with this user's salt... if it succeeds, we've got a match
            PL2StudentItem si = students.get( 0 );
            // Only the first student is tried, in the same way as the advisor test.
            String firstName = PL2Utils.decrypt(si.getFirstName(), schoolSalt, si.getSalt());

            if ( firstName != null ) {
                result = true;
            }
        }

        return result;
    }


    /**
     * Checked in this order for each header. The first key a header contains wins, so a header
     * "pl2 id email" maps only to "pl2 id".
     */
    private static final String HEADERS[] = { PL2_ID, FIRST_NAME, LAST_NAME, ROLE, EMAIL };
    /**
     * Default role for rows with no role column or a blank role.
     */
    private final static String STUDENT = "student";


    /**
     * Reads the first CSV row as the header and every later row as one User. The first bad row
     * aborts the whole read and rethrows its exception, so no partial list is returned. The reader
     * is closed in every case.
     */
    public static List<User> readInputFile( String inputFileName )
        throws Exception {

        List<User> result = new ArrayList();
        CSVReader reader = null;
        // Starts at 1 for the header and rises after each data row is handled. The error log
        // reports this value.
        int lineNum = 1;
        String[] line = null;
        try {
            File inputFile = new File( inputFileName );
            reader = new CSVReader( new FileReader(inputFile) );

            // read the header
            line = reader.readNext();
            Map<String,Integer> columnIndexMap = parseHeader( line );
            // Every data row must have exactly this many columns; parseLine enforces it.
            Integer headerColumns = line.length;

            Iterator<String[]> iterator = reader.iterator();
            while  ( iterator.hasNext() ) {
                line = iterator.next();
                if ( line != null ) {
                    Integer numColumns = headerColumns;
                    User u = parseLine( line, columnIndexMap, numColumns );
                    if ( u != null ) {
                        result.add( u );
                    }
                }
                lineNum++;
            }
        }
        catch ( Exception e ) {
            logger.error( "Failed to process line (" + lineNum + "): " + e );
            throw e;
        }
        finally {
            try {
                if ( reader != null ) {
                    reader.close();
                }
            }
            catch ( IOException exception ) {
                System.err.println( "IOException occurred closing CSVReader"
                                    + exception.toString() );
            }
        }

        return result;
    }


    /**
     * Maps each known key to the index of the column whose trimmed, lowercased header contains it.
     * For example, "Student First Name" maps "first name" to that column. If two headers contain
     * the same key, the later column's index replaces the earlier. Both name columns are required;
     * the other columns are optional.
     */
    private static Map<String,Integer> parseHeader( String[] headers )
        throws Exception {

        Map<String,Integer> result = new HashMap<>();

        int index = 0;
        for ( index = 0; index < headers.length; index++ ) {
            String h = headers[index].trim().toLowerCase();
            for ( int i = 0; i < HEADERS.length; i++ ) {
                if ( h.contains(HEADERS[i]) ) {
                    result.put( HEADERS[i], index );
                    break;
                }
            }
        }

        if ( result.get( FIRST_NAME ) == null ) {
            logger.error( "Missing FIRST_NAME header" );
            throw new Exception( "The required '" + FIRST_NAME + "' header is missing." );
        }
        if ( result.get( LAST_NAME ) == null ) {
            logger.error( "Missing LAST_NAME header" );
            throw new Exception( "The required '" + LAST_NAME + "' header is missing." );
        }

        return result;
    }


    /**
     * Builds a User from one row using the header's column indexes. Names and role are trimmed, a
     * blank or missing role becomes "student", and blank email or ID cells leave those fields
     * null. For example, with header "First Name,Last Name,Role", the row "Ann, Lee , " gives
     * User("Ann","Lee","student").
     */
    private static User parseLine( String[] st, Map<String,Integer> colIndexMap, Integer numColumns )
        throws Exception {

        // Any row whose width differs from the header fails the whole file, not just that row.
        if ( st.length != numColumns ) {
            logger.error( "Number of columns differs from the header." );
            throw new Exception( "The number of columns in one or more lines"
                                 + " of the file differs from the number in the"
                                 + " file header (" + numColumns + ")." );
        }

        if ( st.length < 2 ) {
            logger.error( "First and last name columns are required." );
            throw new Exception( "First and last name columns are required." );
        }

        User result = null;
        String tmp = null;
        // parseHeader guarantees both indexes exist, and the width check keeps them in range.
        String firstName = st[ colIndexMap.get(FIRST_NAME) ].trim();
        String lastName = st[ colIndexMap.get(LAST_NAME) ].trim();

        // default to student if the role isn't specified
        Integer roleIndex = colIndexMap.get( ROLE );
        String role = STUDENT;
        if ( roleIndex != null && numColumns > roleIndex ) {
            tmp = st[ colIndexMap.get(ROLE) ];
            // The role keeps the case it has in the file. Only surrounding spaces are removed, by
            // the trim in the constructor call.
            if ( tmp != null && tmp.trim().length() > 0 ) { role = tmp; }
        }

        // save the user
        result = new User( firstName.trim(), lastName.trim(), role.trim() );

        // any other optional params
        Integer emailIndex = colIndexMap.get( EMAIL );
        if ( emailIndex != null && numColumns > emailIndex ) {
            tmp = st[ colIndexMap.get( EMAIL ) ];
            if ( tmp != null && tmp.trim().length() > 0 ) {
                result.setEmail( tmp.trim() );
            }
        }

        Integer idIndex = colIndexMap.get( PL2_ID );
        if ( idIndex != null && numColumns > idIndex ) {
            tmp = st[ colIndexMap.get( PL2_ID ) ];
            if ( tmp != null && tmp.trim().length() > 0 ) {
                // This ID is what updateStudent and updateAdvisor use to find an existing record.
                result.setAnonUserId( tmp.trim() );
            }
        }

        return result;
    }


    /**
     * Plain carrier of a user's plaintext names, role, optional email and optional anonymous ID,
     * as read from a CSV row. The update methods encrypt these names before storing them.
     */
    public static class User {

        private String firstName;
        private String lastName;
        private String role;
        private String email;
        private String anonUserId;

        public User() {
        }

        public User( String firstName, String lastName, String role ) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.role = role;
        }

        public String getFirstName() {
            return this.firstName;
        }
        public void setFirstName( String in ) {
            this.firstName = in;
        }
        public String getLastName() {
            return this.lastName;
        }
        public void setLastName( String in )  {
            this.lastName = in;
        }
        public String getRole() {
            return this.role;
        }
        public void setRole( String in )  {
            this.role = in;
        }
        public String getEmail() {
            return this.email;
        }
        public void setEmail( String in )  {
            this.email = in;
        }
        public String getAnonUserId() {
            return this.anonUserId;
        }
        public void setAnonUserId( String in )  {
            this.anonUserId = in;
        }
    }

}
