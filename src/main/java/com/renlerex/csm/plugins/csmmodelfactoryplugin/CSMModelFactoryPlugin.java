/*
 * Creates each new ConstraintModel for the model factory: its name is read from the resource
 * bundle and tagged with the default locale's language, and its author is the session's
 * organization, else its user name, else a bundled default. The version is then incremented once.
 * The bundle comes from initResources; the other hooks are empty.
 */
package com.renlerex.csm.plugins.csmmodelfactoryplugin;

import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.sae.redox.Session;
import com.renlerex.sae.util.LocalizedString;
import com.renlerex.saf.core.PluginStateChangedEvent;
import com.renlerex.saf.plugins.modelfactory.ModelFactoryPlugin;
import com.renlerex.sai.pmi.IComponent;

import java.util.Locale;
import java.util.ResourceBundle;

public class CSMModelFactoryPlugin extends ModelFactoryPlugin<ConstraintModel>
{

	public void setCalculators(IComponent unit){

	}

	@Override
	public ConstraintModel createModel()
	{
		ConstraintModel newCset = new ConstraintModel();

		String language = Locale.getDefault().getLanguage();
		LocalizedString cSetName = new LocalizedString(language, getResources().getString(
			"ModelFactory.NewCsetName"));

		newCset.setDescriptiveName(cSetName);

		String author = "";
		if (Session.getOrganizationName() != null)
		{
			author = Session.getOrganizationName();
		}
		else
		{
			author = Session.getUserName();
		}
		// An empty organization name is not null, so it is kept instead of the user name and is
		// only replaced here by the bundled default.
		if (author == null || "".equals(author))
		{
			author = getResources().getString("ModelFactory.NewCsetAuthor");
		}
		newCset.setAuthor(author);

		newCset.getVersion().incrementVersion();

		return newCset;
	}

	public void exit()
	{

	}

	public ResourceBundle initResources(Locale currentLocale)
	{
		return ResourceBundle.getBundle(
			"com.renlerex.csm.plugins.csmmodelfactoryplugin.res.ModelFactory", currentLocale);
	}

	public void update(PluginStateChangedEvent event)
	{

	}

}
