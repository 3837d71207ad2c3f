/*
 * Singleton view of the user's profile that keeps no values in fields: each getter reads and each
 * setter writes one key in the SavedSharedPreferences instance taken at construction. getInstance
 * creates the object on its first call and returns the same one afterwards. Besides the plain
 * accessors it offers a masked id number, a check that the id number and subcontractor name are
 * non-empty, and clearAll, which blanks most keys.
 */
package com.miretor.gomeet.domain;

import com.miretor.gomeet.utils.SavedSharedPreferences;

public class User {
	/**
	 * Key strings for the preferences; USER_ID and ROLE_ID have no user_ prefix, and they are the
	 * two keys clearAll does not reset.
	 */
	public static final String USER_ID = "userId";
	public static final String PREF_SUBCONTRACTORID = "user_subcontractorId";
	public static final String PREF_SUBCONTRACTORNAME = "user_subcontractorName";
	
	public static final String ROLE_ID = "roleId";
	public static final String PREF_ACCOUNT = "user_account";
	public static final String PREF_COMPANYTYPE = "user_companyType";
	public static final String PREF_ORGANIZATIONCODE = "user_organizationCode";
	public static final String PREF_CONTRACTNAME = "user_contractName";
	public static final String PREF_CONTRACTPHONE = "user_contractPhone";
	public static final String PREF_CONTRACTEMAIL = "user_contractEmail" ;
	public static final String PREF_IDNUMBER = "user_idNumber" ;
	public static final String PREF_SEX = "user_sex";
	public static final String PREF_COMPANYSTATE = "user_companyState";
	public static final String PREF_VERIFICATIONCODE = "user_verificationCode";
	
	/**
	 * Created lazily by getInstance; the private constructor keeps other classes from making
	 * another one.
	 */
	private static User mInstance;
	private SavedSharedPreferences mPref;
	
	private User() {
		// Takes the preferences singleton once, so every accessor goes through that same instance.
		mPref = SavedSharedPreferences.getInstance();
	}
	
	public static User getInstance() {
		if(mInstance == null) {
			mInstance = new User();
		}
		return mInstance;
	}

	public String getSubcontractorid() {
		return mPref.getStringValue(PREF_SUBCONTRACTORID);
	}

	/**
	 * Each setter writes straight through to the preferences; there is no local copy to keep in
	 * step.
	 */
	public void setSubcontractorid(String subcontractorid) {
		mPref.setStringValue(PREF_SUBCONTRACTORID, subcontractorid);
	}

	public String getRoleId() {
		return mPref.getStringValue(ROLE_ID);
	}

	public void setRoleId(String roleId) {
		mPref.setStringValue(ROLE_ID, roleId);
	}

	public String getUserId() {
		return mPref.getStringValue(USER_ID);
	}

	public void setUserId(String userId) {
		mPref.setStringValue(USER_ID, userId);
	}

	public String getAccount() {
		return mPref.getStringValue(PREF_ACCOUNT);
	}

	public void setAccount(String account) {
		mPref.setStringValue(PREF_ACCOUNT, account);
	}

	public String getSubcontractorname() {
		return mPref.getStringValue(PREF_SUBCONTRACTORNAME);
	}

	public void setSubcontractorname(String subcontractorname) {
		mPref.setStringValue(PREF_SUBCONTRACTORNAME, subcontractorname);
	}

	public String getCompanytype() {
		return mPref.getStringValue(PREF_COMPANYTYPE);
	}

	public void setCompanytype(String companytype) {
		mPref.setStringValue(PREF_COMPANYTYPE, companytype);
	}

	public String getOrganizationcode() {
		return mPref.getStringValue(PREF_ORGANIZATIONCODE);
	}

	public void setOrganizationcode(String organizationcode) {
		mPref.setStringValue(PREF_ORGANIZATIONCODE, organizationcode);
	}

	public String getContractname() {
		return mPref.getStringValue(PREF_CONTRACTNAME);
	}

	public void setContractname(String contractname) {
		mPref.setStringValue(PREF_CONTRACTNAME, contractname);
	}

	public String getContractphone() {
		return mPref.getStringValue(PREF_CONTRACTPHONE);
	}

	public void setContractphone(String contractphone) {
		mPref.setStringValue(PREF_CONTRACTPHONE, contractphone);
	}

	public String getContractemail() {
		return mPref.getStringValue(PREF_CONTRACTEMAIL);
	}

	public void setContractemail(String contractemail) {
		mPref.setStringValue(PREF_CONTRACTEMAIL, contractemail);
	}

	public String getIdnumber() {
		return mPref.getStringValue(PREF_IDNUMBER);
	}

	public void setIdnumber(String idnumber) {
		mPref.setStringValue(PREF_IDNUMBER, idnumber);
	}

	public String getSex() {
		return mPref.getStringValue(PREF_SEX);
	}

	public void setSex(String sex) {
		mPref.setStringValue(PREF_SEX, sex);
	}

	public String getCompanystate() {
		return mPref.getStringValue(PREF_COMPANYSTATE);
	}

	public void setCompanystate(String companystate) {
		mPref.setStringValue(PREF_COMPANYSTATE, companystate);
	}

	public String getVerificationcode() {
		return mPref.getStringValue(PREF_VERIFICATIONCODE);
	}

	public void setVerificationcode(String verificationcode) {
		mPref.setStringValue(PREF_VERIFICATIONCODE, verificationcode);
	}
	/**
	 * An id yields its first 4 characters, then " **** ", then its last 4 characters. An id
	 * shorter than 4 characters throws in substring and is returned unchanged by the catch.
	 */
	public String getEncryptNum() {
		String id = getIdnumber();
		StringBuffer sb = new StringBuffer();
		try {
			// For the 18-character id 123456789012345678 the result is 1234 **** 5678; ids of 4 to
			// 7 characters reuse characters, e.g. 12345 gives 1234 **** 2345.
			sb.append(id.substring(0, 4)).append(" ");
			sb.append("****").append(" ");
			sb.append(id.substring(id.length() - 4, id.length()));
		} catch (Exception e) {
			sb = new StringBuffer(id);
		}
		
		return sb.toString();
	}
	/**
	 * 用户是否可用
	 *
	 * @return
	 */
	public boolean isValid() {
		// Returns false when either stored value equals the empty string, which is what clearAll
		// writes to both keys.
		return !"".equals(getIdnumber())
				&& !"".equals(getSubcontractorname());
	}

	/**
	 * 清空所有数据
	 * */
	public void clearAll() {
		// Writes the empty string to twelve keys; USER_ID and ROLE_ID keep their values, and the
		// singleton itself is not reset.
		mPref.setStringValue(PREF_SUBCONTRACTORID, "");
		mPref.setStringValue(PREF_SUBCONTRACTORNAME, "");
		mPref.setStringValue(PREF_ACCOUNT, "");
		mPref.setStringValue(PREF_COMPANYTYPE, "");
		mPref.setStringValue(PREF_ORGANIZATIONCODE, "");
		mPref.setStringValue(PREF_CONTRACTNAME, "");
		mPref.setStringValue(PREF_CONTRACTPHONE, "");
		mPref.setStringValue(PREF_CONTRACTEMAIL, "");
		mPref.setStringValue(PREF_IDNUMBER, "");
		mPref.setStringValue(PREF_SEX, "");
		mPref.setStringValue(PREF_COMPANYSTATE, "");
		mPref.setStringValue(PREF_VERIFICATIONCODE, "");
	}
}
