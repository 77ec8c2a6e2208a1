/*
 * List adapter for model items owned by a ModelActivity, with a helper that passes a model and its
 * optional result flag on to ModelUtils.launchScreen.
 */
package com.bradetro.mobileMarketing.android;

import com.landefen.model.type.Model;
import com.bradetro.mobileMarketing.android.util.ModelUtils;

import java.util.List;

public abstract class ModelListAdapter<T extends Model> extends GenericListAdapter<ModelActivity<?>, T> {

	// Constructors
	public ModelListAdapter(ModelActivity<?> owner, List<T> items) {
		super(owner, items);
	}

	// Helper Methods
	protected void launchScreen(ModelActivity<?> owner, Model model, final boolean... hasResult){
		ModelUtils.launchScreen(owner, model, hasResult);
	}	
}
