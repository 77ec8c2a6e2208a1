/*
 * Declares a model element that carries a step name and extends Base.
 */
package com.landefen.model.type.eBusiness;

import com.landefen.model.type.Base;

public interface Step extends Base {

	String getStepName();

	void setStepName(String stepName);
	
}
