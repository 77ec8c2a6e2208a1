/*
 * Holds a step's name in one field and passes itself to a Visitor through accept; the getter and
 * setter map the stepName property onto the name field.
 */
package com.landefen.model.type.eBusiness;

import com.landefen.model.type.BaseImpl;
import com.landefen.model.type.Visitor;

public class StepImpl extends BaseImpl implements Step {

	private static final long serialVersionUID = 2268686972646443230L;

	private String name;
	
	@Override
	public void accept(Visitor v) {
		v.visit(this);

	}

	@Override
	public String getStepName() {
		return name;
	}

	@Override
	public void setStepName(String stepName) {
		this.name = stepName;
	}

}
