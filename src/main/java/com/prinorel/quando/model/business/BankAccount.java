/*
 * Mutable record of one bank account's details (bank name, branch number, account number and
 * beneficiary name), with a numeric id that satisfies the Id interface.
 */
package com.prinorel.quando.model.business;

import com.prinorel.quando.model.Id;

public class BankAccount implements Id
{
	private long		id;
	private String		bankName;
	private int			branchNumber;
	/**
	 * Held as a long, so any leading zeros in an account number are not kept.
	 */
	private long		accountNumber;
	private String		beneficiaryName;

	/**
	 * The id is not a constructor argument, so it stays 0 until setId assigns one.
	 */
	public BankAccount(String bankName, int branchNumber, long accountNumber, String beneficiaryName)
	{
		this.bankName = bankName;
		this.branchNumber = branchNumber;
		this.accountNumber = accountNumber;
		this.beneficiaryName = beneficiaryName;
	}

	public long getAccountNumber()
	{
		return accountNumber;
	}

	public String getBankName()
	{
		return bankName;
	}

	public String getBeneficiaryName()
	{
		return beneficiaryName;
	}

	public int getBranchNumber()
	{
		return branchNumber;
	}

	@Override
	public long getId()
	{
		return id;
	}

	public void setAccountNumber(long accountNumber)
	{
		this.accountNumber = accountNumber;
	}

	public void setBankName(String bankName)
	{
		this.bankName = bankName;
	}

	public void setBeneficiaryName(String beneficiaryName)
	{
		this.beneficiaryName = beneficiaryName;
	}

	public void setBranchNumber(int branchNumber)
	{
		this.branchNumber = branchNumber;
	}

	public void setId(long id)
	{
		this.id = id;
	}
}
