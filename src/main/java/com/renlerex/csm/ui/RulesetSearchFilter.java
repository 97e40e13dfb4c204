/*
 * Searches rules (Constraint) and rulesets (ConstraintModel) taken from up to three tree views
 * (library, sites, editing) and returns one SearchResult per view that produced matches. The
 * constructor fixes the search pattern and which text fields count, and search() fills two reused
 * lists per view through getRulesetAndRules before passing them to getMatchingRules and
 * getMatchingRulesets. Each candidate must first pass the text stage and then accept(), which
 * keeps rulesets only while a text search is active and keeps rules only when the discipline,
 * classification and component checks all pass. Each of those three checks passes automatically
 * when its accepted set is empty.
 */
package com.renlerex.csm.ui;

import com.lowagie.text.html.HtmlEncoder;
import com.renlerex.csm.plugins.csethandlingplugin.ui.CSETHandlingTree;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETEditingView;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETLibraryView;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETSitesView;
import com.renlerex.sae.greenox.ClassificationParameter;
import com.renlerex.sae.greenox.Constraint;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.sae.greenox.ConstraintParameter;
import com.renlerex.sae.greenox.EnumerationParameter;
import com.renlerex.sae.greenox.FilterParameter;
import com.renlerex.sae.greenox.TableParameter;
import com.renlerex.sae.redox.Entity;
import com.renlerex.sae.redox.EntityFilterInterface;
import com.renlerex.saf.plugins.componentviewerplugin.ui.IdentificationType;
import com.renlerex.saf.plugins.filteringplugin.ClassAndPropertyFilter;
import com.renlerex.saf.plugins.filteringplugin.Operators;
import com.renlerex.saf.plugins.filteringplugin.PropertyReference;
import com.renlerex.saf.plugins.filteringplugin.properties.ClassificationPropertyReference;
import com.renlerex.saf.plugins.filteringplugin.properties.IdentificationPropertyReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JTable;

class RulesetSearchFilter implements EntityFilterInterface{

	private static final long serialVersionUID = 1L;

	/**
	 * Removes tags with lowercase names, HTML comments and newline characters from descriptions
	 * before matching; for example "<b>Max</b> length\n" becomes "Max length".
	 */
	private static final String HTML_REGEX = "</?[a-z][a-z0-9]*[^<>]*>|<!--.*?-->|\\n";
	/**
	 * The three accepted sets must be non-null because their isEmpty() is called; an empty set
	 * places no restriction on that dimension.
	 */
	private final HashSet<Object> acceptedDisciplines;
	private final HashSet<Object> acceptedComponents;
	private final HashSet<Object> acceptedClassifications;

	private final String text;
	/**
	 * True only when the raw text is non-empty and at least one field flag is set; when false,
	 * every rule passes the text stage and every ruleset is rejected by accept().
	 */
	private final boolean useText;
	/**
	 * View selection flags; each true flag adds one tree to the search in search().
	 */
	private final boolean isLibraries;
	private final boolean isRulesets;
	private final boolean isWorkspace;

	private final boolean isRulesetName;
	private final boolean isRulesetDescription;
	private final boolean isRuleName;
	private final boolean isRuleDescription;
	private final boolean isSupportTag;
	private final boolean isParameterName;
	private final boolean isParameterDescription;

	/**
	 * The text argument must not be null, since its length is read directly.
	 */
	RulesetSearchFilter(final HashSet<Object> acceptedDisciplines,
								final HashSet<Object> acceptedComponents,
								final HashSet<Object> acceptedClassifications,
								String text,
								final boolean isLibraries,
								final boolean isRulesetsSeleced,
								final boolean isWorkspace,
								final boolean isRulesetName,
								final boolean isRulesetDescription,
								final boolean isRuleName,
								final boolean isRuleDescription,
								final boolean isSupportTag,
								final boolean isParameterName,
								final boolean isParameterDescription) {

		this.acceptedDisciplines = acceptedDisciplines;
		this.acceptedComponents = acceptedComponents;
		this.acceptedClassifications = acceptedClassifications;

		// Length is checked before trimming, so a text of only spaces still sets useText and
		// yields the pattern "**".
		useText = text.length() > 0 &&
					(isRulesetName || isRulesetDescription ||
					isRuleName || isRuleDescription || isSupportTag || isParameterName ||
					isParameterDescription);
		// The lowered, trimmed text is wrapped in asterisks and used as the pattern for
		// Operators.MATCHES; " Foo " becomes "*foo*".
		this.text = "*" + text.toLowerCase().trim() + "*";
		this.isLibraries = isLibraries;
		this.isRulesets = isRulesetsSeleced;
		this.isWorkspace = isWorkspace;

		this.isRulesetName = isRulesetName;
		this.isRulesetDescription = isRulesetDescription;
		this.isRuleName = isRuleName;
		this.isRuleDescription = isRuleDescription;
		this.isSupportTag = isSupportTag;
		this.isParameterName = isParameterName;
		this.isParameterDescription = isParameterDescription;
	}

	/**
	 * Visits the selected views in the fixed order library, sites, editing, so the result holds
	 * zero to three entries in that order, one per view with at least one matching rule or
	 * ruleset.
	 */
	public ArrayList<SearchResult> search() {
		final ArrayList<SearchResult> result = new ArrayList<SearchResult>();

		ArrayList<Constraint> rules = new ArrayList<Constraint>();
		ArrayList<ConstraintModel> rulesets = new ArrayList<ConstraintModel>();

		if (this.isLibraries) {
			final CSETLibraryView libraryView = CSETLibraryView.getInstance();
			final CSETHandlingTree tree = CSETLibraryView.getInstance().getTree();
			// The lists start empty here, so this first view needs no clearing.
			tree.getRulesetAndRules(rulesets, rules);
			final ArrayList<Constraint> matchingRules = this.getMatchingRules(rules);
			final ArrayList<ConstraintModel> matchingRulesets = this.getMatchingRulesets(rulesets);

			if (!matchingRules.isEmpty() || !matchingRulesets.isEmpty()) {
				result.add(new SearchResult(libraryView, matchingRules, matchingRulesets, this.text));
			}
		}

		if (this.isRulesets) {
			final CSETSitesView rulesetFolderView = CSETSitesView.getInstance();
			final CSETHandlingTree tree = CSETSitesView.getInstance().getTree();
			// The same two lists serve every view, so they are emptied before being refilled from
			// this view's tree.
			rulesets.clear();
			rules.clear();
			tree.getRulesetAndRules(rulesets, rules);
			final ArrayList<Constraint> matchingRules = this.getMatchingRules(rules);
			final ArrayList<ConstraintModel> matchingRulesets = this.getMatchingRulesets(rulesets);

			if (!matchingRules.isEmpty() || !matchingRulesets.isEmpty()) {
				result.add(new SearchResult(rulesetFolderView, matchingRules, matchingRulesets, this.text));
			}
		}

		if (this.isWorkspace) {
			final CSETEditingView workspaceView = CSETEditingView.getInstance();
			final CSETHandlingTree tree = CSETEditingView.getInstance().getTree();
			rulesets.clear();
			rules.clear();
			tree.getRulesetAndRules(rulesets, rules);
			final ArrayList<Constraint> matchingRules = this.getMatchingRules(rules);
			final ArrayList<ConstraintModel> matchingRulesets = this.getMatchingRulesets(rulesets);

			if (!matchingRules.isEmpty() || !matchingRulesets.isEmpty()) {
				result.add(new SearchResult(workspaceView, matchingRules, matchingRulesets, this.text));
			}
		}

		return result;
	}

	private ArrayList<ConstraintModel> getMatchingRulesets(final ArrayList<ConstraintModel> rulesets) {
		final ArrayList<ConstraintModel> result = new ArrayList<ConstraintModel>();

		if (rulesets != null && !rulesets.isEmpty()) {
			for (final ConstraintModel ruleset : rulesets) {
				// Starting from true when there is no search text makes the short-circuiting ORs
				// below skip every field test.
				boolean match = !this.useText;

				// The description is stripped before any flag is checked, so getDescription() must
				// return non-null even when description search is off.
				final String rulesetDescription = ruleset.getDescription().replaceAll(HTML_REGEX,"");
				match = match || (this.isRulesetName &&
									Operators.MATCHES.accept(ruleset.getDesciptiveName(), this.text));
				// When the stripped description holds numeric character references, the pattern is
				// HTML-encoded too, so characters stored as entities are compared in the same
				// encoded form.
				match = match || (this.isRulesetDescription &&
									Operators.MATCHES.accept(rulesetDescription,
										rulesetDescription.contains("&#") ? HtmlEncoder.encode(this.text) : this.text));

				// Passing the text stage is not enough: accept() rejects every ruleset when
				// useText is false.
				if (match && accept(ruleset)) {
					result.add(ruleset);
				}
			}
		}
		return result;
	}

	private ArrayList<Constraint> getMatchingRules(final ArrayList<Constraint> rules) {
		final ArrayList<Constraint> result = new ArrayList<Constraint>();
		if (rules != null && !rules.isEmpty()) {
			for (final Constraint rule : rules) {
				boolean match = !this.useText;

				// The rule name is lowercased to match the lowercase pattern.
				match = match || (this.isRuleName &&
									Operators.MATCHES.accept(rule.getName().toLowerCase(), this.text));

				// getExplanation() is stripped unconditionally and must not be null.
				final String ruleDescription = rule.getExplanation().replaceAll(HTML_REGEX,"");
				match = match || (this.isRuleDescription &&
									Operators.MATCHES.accept(ruleDescription,ruleDescription.contains("&#") ? HtmlEncoder.encode(this.text) : this.text));

				// The support tag is lowercased and trimmed before comparison.
				match = match || (this.isSupportTag &&
									Operators.MATCHES.accept(rule.getSupportTag().toLowerCase().trim(),this.text));

				// Every control parameter is visited, even after a match, and each is tested by
				// name and by its HTML-stripped description.
				final Iterator<ConstraintParameter> i = Arrays.asList(rule.getControlParameters()).iterator();
				while (i.hasNext()) {
					final ConstraintParameter param = i.next();
					match = match || (this.isParameterName &&
										Operators.MATCHES.accept(param.getName(), this.text));
					match = match || (this.isParameterDescription &&
										Operators.MATCHES.accept(param.getDescription().replaceAll(HTML_REGEX,""), this.text));
				}
				// Rules must also satisfy the discipline, classification and component checks
				// through accept().
				if (match && accept(rule)) {
					result.add(rule);
				}
			}
		}
		return result;
	}

	/**
	 * Returns true when no disciplines are selected; otherwise returns true at the first accepted
	 * value found in an enumeration's selected items, any non-null table cell, or the target of a
	 * DOMAIN identification filter, and false when no parameter yields one.
	 */
	private boolean isHavingAcceptedDiscipline(final Constraint rule) {
		if (!this.acceptedDisciplines.isEmpty()) {
			for (final ConstraintParameter cp : rule.getControlParameters()) {
				if (cp instanceof EnumerationParameter) {
					final EnumerationParameter enu = (EnumerationParameter) cp;
					final Vector<Object> selectedItems = enu.getSelectedItems();
					for (final Object selectedItem : selectedItems) {
						if (this.acceptedDisciplines.contains(selectedItem)) {
							return true;
						}
					}
				} else if (cp instanceof TableParameter) {
					final JTable table = ((TableParameter) cp).getTable();
					final int columnCount = table.getColumnCount();
					final int rowCount = table.getRowCount();
					// Scans every cell column by column; any non-null cell value may match, not
					// just one column.
					for (int column = 0; column < columnCount; column++) {
						for (int row = 0; row < rowCount; row++) {
							final Object value = table.getValueAt(row, column);
							if (value != null && this.acceptedDisciplines.contains(value)) {
								return true;
							}
						}
					}
				} else if (cp instanceof FilterParameter) {
					final FilterParameter fp = (FilterParameter) cp;
					final Collection<ClassAndPropertyFilter> filters = new ArrayList<ClassAndPropertyFilter>();
					fp.getFilters(filters);
					for (final ClassAndPropertyFilter filter : filters) {
						final PropertyReference pref = filter.getPropertyReference();
						if (pref instanceof IdentificationPropertyReference) {
							final IdentificationPropertyReference iref = (IdentificationPropertyReference) pref;
							if (iref.getType() == IdentificationType.DOMAIN) {
								final Object target = filter.getTargetValue();
								// A filter target may be a collection, whose elements are tested
								// one by one, or a single value tested directly.
								if (target instanceof Collection<?>) {
									for (final Object obj : (Collection<?>) target) {
										if (this.acceptedDisciplines.contains(obj)) {
											return true;
										}
									}
								} else {
									if (this.acceptedDisciplines.contains(target)) {
										return true;
									}
								}
							}
						}
					}
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * Returns true when no classifications are selected; otherwise a rule qualifies through a
	 * classification parameter whose value is required, or through a filter whose property
	 * reference is a classification reference.
	 */
	private boolean isHavingAcceptedClassification(final Constraint rule) {
		if (!this.acceptedClassifications.isEmpty()) {
			for (final ConstraintParameter cp : rule.getControlParameters()) {
				if (cp instanceof ClassificationParameter) {
					final ClassificationParameter c = (ClassificationParameter) cp;
					// A classification parameter marked as not requiring a value is skipped, so
					// its name alone does not qualify the rule.
					if (!c.isNotRequiredValue()) {
						if (acceptedClassifications.contains(c.getClassificationName())) {
							return true;
						}
					}
				} else if (cp instanceof FilterParameter) {
					final FilterParameter fp = (FilterParameter) cp;
					final Collection<ClassAndPropertyFilter> filters = new ArrayList<ClassAndPropertyFilter>();
					fp.getFilters(filters);
					for (final ClassAndPropertyFilter filter : filters) {
						final PropertyReference property = filter.getPropertyReference();
						// The classification name compared against the set is the toString() of
						// the property reference.
						final String classificationName = property != null ? property.toString() : null;
						if (property != null && property instanceof ClassificationPropertyReference) {
							if (acceptedClassifications.contains(classificationName)) {
								return true;
							}
						}
					}
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * Returns true when no components are selected; otherwise a rule qualifies when a table cell
	 * holds a Class object in the accepted set, or when a filter targets an accepted entity class.
	 */
	private boolean isHavingAcceptedComponent(final Constraint rule) {
		if (!this.acceptedComponents.isEmpty()) {
			for (final ConstraintParameter cp : rule.getControlParameters()) {
				if (cp instanceof TableParameter) {
					final JTable table = ((TableParameter) cp).getTable();
					final int columnCount = table.getColumnCount();
					final int rowCount = table.getRowCount();
					for (int column = 0; column < columnCount; column++) {
						for (int row = 0; row < rowCount; row++) {
							final Object value = table.getValueAt(row, column);
							// Only cells whose value is itself a Class object are compared;
							// strings or other values in the table never match a component.
							if (value != null && value.getClass() == Class.class &&
									this.acceptedComponents.contains(value)) {
								return true;
							}
						}
					}
				} else if (cp instanceof FilterParameter) {
					final FilterParameter fp = (FilterParameter) cp;
					final Collection<ClassAndPropertyFilter> filters = new ArrayList<ClassAndPropertyFilter>();
					fp.getFilters(filters);
					for (final ClassAndPropertyFilter filter : filters) {
						// getClazz() may be null, in which case that filter is skipped.
						final Class<? extends Entity> clazz = filter.getClazz();
						if (clazz != null && clazz.getClass() == Class.class &&
								this.acceptedComponents.contains(clazz)) {
							return true;
						}
					}
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * Rulesets are accepted exactly when a text search is active, rules only when all three
	 * dimension checks pass, and any other entity type is rejected.
	 */
	public boolean accept(final Entity entity) {
		if (entity instanceof ConstraintModel) {
			return this.useText;
		} else if (entity instanceof Constraint) {
			final Constraint rule = (Constraint) entity;
			// The checks run in order and stop at the first failure, so later scans are skipped
			// for a rule that already failed.
			return isHavingAcceptedDiscipline(rule) && isHavingAcceptedClassification(rule) && isHavingAcceptedComponent(rule);
		}
		return false;
	}
}
