/*
 * Loads every CSET in a folder into a caller-supplied collection through the plugin's open action.
 * For each loaded CSET it reports deprecated content and repairs entity indexes, recursing into
 * nested models. It then fires one CSETS_LOADED event on behalf of the given source.
 */
package com.renlerex.csm.plugins.csethandlingplugin.actions;

import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPluginEventEnumeration;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPluginStateChangedEvent;
import com.renlerex.resource.ResourceFile;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.sae.redox.Entity;
import com.renlerex.sae.redox.Model;
import com.renlerex.sae.util.Utils;
import com.renlerex.saf.core.ui.ResourceType;

import java.io.File;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

public final class LoadCSETsAction
{
	public LoadCSETsAction()
	{
	}

	public void loadCSETs(File folder, Collection<ConstraintModel> store, Object source)
	{
		CSETHandlingPlugin plugin = CSETHandlingPlugin.getInstance();
		// The store is filled by the open action, and then each model in it is processed,
		// including any models the caller had already placed there.
		plugin.getOpenAction().openModels(folder, store);
		Iterator<ConstraintModel> cSETsEnumeration = store.iterator();

        while (cSETsEnumeration.hasNext()) {
            ConstraintModel cm = cSETsEnumeration.next();
            // The model's file is wrapped as a Ruleset resource for the report.
            cm.reportDeprecatedContent(new ResourceFile(cm.getFile(), ResourceType.Ruleset.name()));

              checkAndSetIndexes(cm);
          }
          // The event fires once, after all models are processed and even when none were loaded,
          // and it carries a null changed object.
          plugin.firePlugInStateChangedEvent(
				new CSETHandlingPluginStateChangedEvent(source, CSETHandlingPlugin.getInstance(),
					null, CSETHandlingPluginEventEnumeration.CSETS_LOADED));

	}

	private void checkAndSetIndexes(Model model) {
		Enumeration entities = model.getEntities(Entity.class, Utils.ACCEPT_ALL_FILTER,
			false);
		while (entities.hasMoreElements()) {
			// Nested models are repaired before their own index is examined at this level.
			Entity entity = (Entity) entities.nextElement();
			if (entity instanceof Model) {
				checkAndSetIndexes((Model) entity);
			}
			// If any entity has index -1, all entities at this level are renumbered from 1 in
			// enumeration order. For example, indexes 0, -1, 2 become 1, 2, 3. After that no -1
			// remains, so the renumbering runs only once per level.
			if (entity.getIndex().getIntValue() == -1) {
				int index = 1;
				Enumeration entitiesToCorrect = model.getEntities(Entity.class, Utils.ACCEPT_ALL_FILTER,
					false);
				while (entitiesToCorrect.hasMoreElements()) {
					Entity entityToCorrect = (Entity) entitiesToCorrect.nextElement();
					entityToCorrect.getIndex().setIntValue(index);
					index++;
				}
			}
		}

	}
}
