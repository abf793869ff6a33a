/*
 * Pairs one pet string with its list of rule lines, and ApartmentDetail keeps a Vector of these in
 * petPolicyDesc.
 */
package com.af.dataobjects;

import java.io.Serializable;
import java.util.Vector;

public class PetDescription implements Serializable
{
	private String pet;
	private Vector<String> petPolicies;

	public String getPet()
	{
		return pet;
	}

	public void setPet(String pet)
	{
		this.pet = pet;
	}

	public Vector<String> getPetPolicies()
	{
		return petPolicies;
	}

	public void setPetPolicies(Vector<String> petPolicies)
	{
		this.petPolicies = petPolicies;
	}

}
