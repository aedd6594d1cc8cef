/*
 * Puts a demo installation back into a fixed starting state, but only for a demo user. The
 * constructor records whether the logged-in user is a demo user, and resetDemo returns at once
 * otherwise. A reset first replaces the stored demo date with a fixed timestamp. Then, for every
 * advisor of the demo institution, it deletes that advisor's goals, interview responses, assigned
 * and pinned resources, reflections with their files, advisor settings, status translations and
 * wizard data. Last it clears the institution's settings and status translations, saves a fresh
 * default settings record and blanks each student's preferred name. Each helper gets its DAO from
 * DaoFactory.DEFAULT and deletes the records it finds one at a time.
 */
package edu.cmu.pl2.helper;

import edu.cmu.pl2.dao.AdvisorDao;
import edu.cmu.pl2.dao.AdvisorSettingsDao;
import edu.cmu.pl2.dao.AleksGoalDao;
import edu.cmu.pl2.dao.DaoFactory;
import edu.cmu.pl2.dao.DemoInfoDao;
import edu.cmu.pl2.dao.DreamBoxGoalDao;
import edu.cmu.pl2.dao.ExactPathGoalDao;
import edu.cmu.pl2.dao.ImagineMathGoalDao;
import edu.cmu.pl2.dao.InstitutionSettingsDao;
import edu.cmu.pl2.dao.InstitutionStatusTranslationDao;
import edu.cmu.pl2.dao.InterviewResponseDao;
import edu.cmu.pl2.dao.MathiaGoalDao;
import edu.cmu.pl2.dao.PL2StudentDao;
import edu.cmu.pl2.dao.ReflectionDao;
import edu.cmu.pl2.dao.ResourceAssignedDao;
import edu.cmu.pl2.dao.ResourcePinnedDao;
import edu.cmu.pl2.dao.StatusTranslationDao;
import edu.cmu.pl2.dao.WizardResponseDao;
import edu.cmu.pl2.dao.WizardSessionDao;
import edu.cmu.pl2.item.AdvisorItem;
import edu.cmu.pl2.item.AdvisorSettingsItem;
import edu.cmu.pl2.item.AleksGoalItem;
import edu.cmu.pl2.item.DemoInfoItem;
import edu.cmu.pl2.item.DreamBoxGoalItem;
import edu.cmu.pl2.item.ExactPathGoalItem;
import edu.cmu.pl2.item.ImagineMathGoalItem;
import edu.cmu.pl2.item.InstitutionItem;
import edu.cmu.pl2.item.InstitutionSettingsItem;
import edu.cmu.pl2.item.InstitutionStatusTranslationItem;
import edu.cmu.pl2.item.InterviewResponseItem;
import edu.cmu.pl2.item.MathiaGoalItem;
import edu.cmu.pl2.item.PL2StudentItem;
import edu.cmu.pl2.item.PL2UserItem;
import edu.cmu.pl2.item.ReflectionItem;
import edu.cmu.pl2.item.ResourceAssignedItem;
import edu.cmu.pl2.item.ResourcePinnedItem;
import edu.cmu.pl2.item.StatusTranslationItem;
import edu.cmu.pl2.item.WizardResponseItem;
import edu.cmu.pl2.item.WizardSessionItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class DemoHelper {
	private Logger logger = Logger.getLogger(this.getClass().getName());
	private static Logger staticLogger = Logger.getLogger(DemoHelper.class.getName());
	private PL2UserItem loggedInUserItem;
	/**
	 * Replaced by the constructor with the user's own demo flag; resetDemo checks it before doing
	 * anything.
	 */
	private Boolean isDemoUser = new Boolean(false);
	
	// the date the demo is reset to
	public static final String DEMO_START_DATE_STRING = "2018-09-24 02:01:30";
	
	public static String DEMO_EMAIL = "demo-account@example.com";
	
	public static String DEMO_INSTITUTION = "Hopewell";
	
	// the default objectives stored in the demo institution settings on reset
	public static final Double DEFAULT_OBJECTIVE_TIME = 35.0;
    public static final Double DEFAULT_OBJECTIVE_PROP_CORRECT = 0.75;
    public static final Integer DEFAULT_OBJECTIVE_PROBLEMS_COMPLETED = 25;


	
	public DemoHelper(PL2UserItem loggedInUser) {
		this.loggedInUserItem = loggedInUser;
		this.isDemoUser = loggedInUser.isDemoUser();
	}
	
	
	/**
	 * Does nothing unless the logged-in user is a demo user.
	 * It resets the demo state, which involves resetting the demo date, removing goals, interviews, resources assigned, resources pinned,
	 * reflections, advisor settings, institution settings, status translations, wizard usage and student preferred names,
	 * and restoring the default institution settings
	 */
	public void resetDemo(String pl2ReflectionDir) {
		if (!isDemoUser) {
			return;
		}
		InstitutionItem demoInstitution = InstitutionItem.getDemoInstitution();
		AdvisorDao advDao = DaoFactory.DEFAULT.getAdvisorDao();
		List<AdvisorItem> demoAdvisors = advDao.findByInstitution(demoInstitution);
		
		resetDemoDate();
		
		// If the demo institution has no advisors, this loop does nothing and only the date and
		// institution-level steps run.
		for (AdvisorItem demoAdvisor:demoAdvisors) {
			deleteEdtechGoals(demoAdvisor);
			deleteInterviewResponses(demoAdvisor);
			deleteResourceAssigned(demoAdvisor);
			deleteResourcePinned(demoAdvisor);
			deleteReflections(demoAdvisor, pl2ReflectionDir);
			deleteAdvisorSettings(demoAdvisor);
			deleteStatusTranslations(demoAdvisor);
			deleteWizardUsage(demoAdvisor);
		}
		// Old institution settings are deleted before the defaults are saved, so the record
		// written just below survives. The institution ends up with only that record among those
		// findByInstitution returned.
		deleteInstitutionSettings(demoInstitution);
		deleteInstitutionStatusTranslations(demoInstitution);
		initializeDefaultInstitutionSettings(demoInstitution);
		deletePreferredNames(demoInstitution);
	}
	
	
	private void resetDemoDate() {
		DemoInfoDao demoInfoDao = DaoFactory.DEFAULT.getDemoInfoDao();
		// Set to the current time first, so if parsing ever throws, the current moment is stored
		// as the demo date instead of the fixed start.
		Date DEMO_START_DATE = new Date();
		try {
			// The pattern matches DEMO_START_DATE_STRING and is read in the JVM's default time
			// zone, so the stored instant depends on that zone.
			DEMO_START_DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(DEMO_START_DATE_STRING);
		} catch (ParseException p) {
			// should never happen
		}
		
		// Every stored demo-info record is removed and a single new one is saved, so afterwards
		// exactly one record holds the start date.
		List<DemoInfoItem> demoInfoList = demoInfoDao.findAll();
		// just in case there are ever more than 1
		for (DemoInfoItem item: demoInfoList) {
			demoInfoDao.delete(item);
		}
		
		DemoInfoItem newDemoInfo = new DemoInfoItem();
		newDemoInfo.setCurrentDemoDate(DEMO_START_DATE);
		demoInfoDao.saveOrUpdate(newDemoInfo);
	}
	
	
	/**
	 * Builds a new settings record for the institution from the three class constants: 35.0 for
	 * time, 0.75 for proportion correct and 25 problems completed. It is saved as a new record,
	 * not merged into an existing one.
	 */
	private void initializeDefaultInstitutionSettings(InstitutionItem demoInstitution) {
		InstitutionSettingsItem newSettings = new InstitutionSettingsItem();
		newSettings.setInstitution(demoInstitution);
		newSettings.setDefaultObjectiveTime(DEFAULT_OBJECTIVE_TIME);
		newSettings.setDefaultObjectivePropCorrect(DEFAULT_OBJECTIVE_PROP_CORRECT);
		newSettings.setDefaultObjectiveProblemsCompleted(DEFAULT_OBJECTIVE_PROBLEMS_COMPLETED);
		
		InstitutionSettingsDao isDao = DaoFactory.DEFAULT.getInstitutionSettingsDao();
		isDao.saveOrUpdate(newSettings);
	}
	
	/**
	 * Goals are kept per product, so each of the five goal DAOs is queried by advisor and emptied
	 * in turn.
	 */
	private void deleteEdtechGoals(AdvisorItem demoAdvisor) {
		MathiaGoalDao mGoalDao = DaoFactory.DEFAULT.getMathiaGoalDao();
		ExactPathGoalDao epGoalDao = DaoFactory.DEFAULT.getExactPathGoalDao();
		ImagineMathGoalDao imGoalDao = DaoFactory.DEFAULT.getImagineMathGoalDao();
		AleksGoalDao alGoalDao = DaoFactory.DEFAULT.getAleksGoalDao();
		DreamBoxGoalDao dbGoalDao = DaoFactory.DEFAULT.getDreamBoxGoalDao();
		
		List<MathiaGoalItem> mathiaGoals = mGoalDao.findByAdvisor(demoAdvisor);
		for (MathiaGoalItem mathiaGoal:mathiaGoals) {
			mGoalDao.delete(mathiaGoal);
		}
		
		List<ExactPathGoalItem> exactPathGoals = epGoalDao.findByAdvisor(demoAdvisor);
		for (ExactPathGoalItem exactPathGoal:exactPathGoals) {
			epGoalDao.delete(exactPathGoal);
		}
		
		List<ImagineMathGoalItem> imagineMathGoals = imGoalDao.findByAdvisor(demoAdvisor);
		for (ImagineMathGoalItem imagineMathGoal:imagineMathGoals) {
			imGoalDao.delete(imagineMathGoal);
		}	
		
		List<AleksGoalItem> aleksGoals = alGoalDao.findByAdvisor(demoAdvisor);
		for (AleksGoalItem aleksGoal:aleksGoals) {
			alGoalDao.delete(aleksGoal);
		}
		
		List<DreamBoxGoalItem> dreamBoxGoals = dbGoalDao.findByAdvisor(demoAdvisor);
		for (DreamBoxGoalItem dbg:dreamBoxGoals) {
			dbGoalDao.delete(dbg);
		}
	}
	
	
	private void deleteInterviewResponses(AdvisorItem demoAdvisor) {
		InterviewResponseDao irDao = DaoFactory.DEFAULT.getInterviewResponseDao();
		List<InterviewResponseItem> irItems = irDao.findByAdvisor(demoAdvisor);
		for (InterviewResponseItem irItem:irItems) {
			irDao.delete(irItem);
		}
	}
	
	
	private void deleteReflections(AdvisorItem demoAdvisor, String pl2ReflectionDir) {
		ReflectionDao reflDao = DaoFactory.DEFAULT.getReflectionDao();
		List<ReflectionItem> reflItems = reflDao.findByAdvisor(demoAdvisor);
		for (ReflectionItem reflItem:reflItems) {
			// The reflection's file and its directory under pl2ReflectionDir are removed only when
			// a file path is recorded. The database row is deleted in every case.
			if (reflItem.getFilePath() != null) {
				reflItem.deleteFile();
				reflItem.deleteReflectionDir(pl2ReflectionDir);
			}
			reflDao.delete(reflItem);
		}
	}
	
	private void deleteResourceAssigned(AdvisorItem demoAdvisor) {
		ResourceAssignedDao raDao = DaoFactory.DEFAULT.getResourceAssignedDao();
		List<ResourceAssignedItem> raItems = raDao.findByAdvisor(demoAdvisor);
		for (ResourceAssignedItem raItem:raItems) {
			raDao.delete(raItem);
		}
	}
	
	private void deleteResourcePinned(AdvisorItem demoAdvisor) {
		ResourcePinnedDao rpDao = DaoFactory.DEFAULT.getResourcePinnedDao();
		List<ResourcePinnedItem> rpItems = rpDao.findByAdvisor(demoAdvisor);
		for (ResourcePinnedItem rpItem:rpItems) {
			rpDao.delete(rpItem);
		}
	}
	
	
	private void deleteAdvisorSettings(AdvisorItem demoAdvisor) {
		AdvisorSettingsDao asDao = DaoFactory.DEFAULT.getAdvisorSettingsDao();
		List<AdvisorSettingsItem> asItems = asDao.findByAdvisor(demoAdvisor);
		for (AdvisorSettingsItem asItem:asItems) {
			asDao.delete(asItem);
		}
	}
	
	
	private void deleteInstitutionSettings(InstitutionItem demoInstitution) {
		InstitutionSettingsDao isDao = DaoFactory.DEFAULT.getInstitutionSettingsDao();
		List<InstitutionSettingsItem> isItems = isDao.findByInstitution(demoInstitution);
		for (InstitutionSettingsItem isItem:isItems) {
			isDao.delete(isItem);
		}
	}
	
	
	private void deleteStatusTranslations(AdvisorItem demoAdvisor) {
		StatusTranslationDao stDao = DaoFactory.DEFAULT.getStatusTranslationDao();
		List<StatusTranslationItem> stItems = stDao.findByAdvisor(demoAdvisor);
		for (StatusTranslationItem stItem:stItems) {
			stDao.delete(stItem);
		}
	}
	
	private void deleteInstitutionStatusTranslations(InstitutionItem demoInstitution) {
		InstitutionStatusTranslationDao istDao = DaoFactory.DEFAULT.getInstitutionStatusTranslationDao();
		List<InstitutionStatusTranslationItem> istItems = istDao.findByInstitution(demoInstitution);
		for (InstitutionStatusTranslationItem istItem:istItems) {
			istDao.delete(istItem);
		}
	}
	
	
	/**
	 * Clears the advisor's wizard responses first and the wizard sessions afterwards, each through
	 * its own DAO.
	 */
	private void deleteWizardUsage(AdvisorItem demoAdvisor) {
		WizardResponseDao wrDao = DaoFactory.DEFAULT.getWizardResponseDao();
		List<WizardResponseItem> wrItems = wrDao.findByAdvisor(demoAdvisor);
		for (WizardResponseItem wrItem:wrItems) {
			wrDao.delete(wrItem);
		}
		
		WizardSessionDao wsDao = DaoFactory.DEFAULT.getWizardSessionDao();
		List<WizardSessionItem> wsItems = wsDao.findByAdvisor(demoAdvisor);
		for (WizardSessionItem wsItem:wsItems) {
			wsDao.delete(wsItem);
		}
	}
	
	/**
	 * Students are kept; only their preferred name is set to null and each student is saved back
	 * one by one.
	 */
	private void deletePreferredNames(InstitutionItem demoInstitution) {
		PL2StudentDao stuDao = DaoFactory.DEFAULT.getPL2StudentDao();
		List<PL2StudentItem> demoStudents = stuDao.findByInstitution(demoInstitution);
		for (PL2StudentItem student:demoStudents) {
			student.setPreferredName(null);
			stuDao.saveOrUpdate(student);
		}
	}
}
