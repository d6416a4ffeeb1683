/*
 * Converts bank accounts between the model and the web service's JSON keys. read returns null for
 * empty input; write turns null into an empty object and wraps any JSON error in a
 * RuntimeException.
 */
package com.prinorel.quando.json.webservice;

import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.business.BankAccount;

import org.json.JSONObject;

public class BankAccountJsonWeb implements JsonTypeAdapter<BankAccount> {

	// Names.
	private static final String ACCOUNT_ID = "AccountID";
	private static final String BANK_NAME = "BankName";
	private static final String BRANCH_NUMBER = "BranchNumber";
	private static final String ACCOUNT_NUMBER = "AccountNumber";
	private static final String BENEFICIARY_NAME = "BeneficiaryName";
	
	@Override
	public BankAccount read(JSONObject o) {
		
		BankAccount r;
		
		if(JsonUtils.isEmpty(o)){
			r=null;
		}else{
			
			String name=JsonUtils.readString(o, BANK_NAME);
			// The account number is read as a long and the branch as an int, and absent values
			// become 0.
			long num=o.optLong(ACCOUNT_NUMBER);
			int branch=o.optInt(BRANCH_NUMBER);
			String beneficiary=JsonUtils.readString(o, BENEFICIARY_NAME);
			
			// The constructor takes the branch before the account number, which differs from the
			// order the values were read in.
			r=new BankAccount(name, branch, num, beneficiary);
			// A missing AccountID leaves the id at 0.
			r.setId(o.optLong(ACCOUNT_ID, 0));
		}
		
		return r;
	}

	@Override
	public JSONObject write(BankAccount object) {
		JSONObject o;
		
		try{
			
			if(object==null){
				
				o=new JSONObject();
				
			}else{
				
				o=new JSONObject();
				o.put(ACCOUNT_ID, object.getId());
				o.put(BANK_NAME, object.getBankName());
				o.put(BRANCH_NUMBER, object.getBranchNumber());
				o.put(ACCOUNT_NUMBER, object.getAccountNumber());
				o.put(BENEFICIARY_NAME, object.getBeneficiaryName());
			}
			
		}catch(Exception e){
			throw new RuntimeException(e);
		}
		
		return o;
	}
}
