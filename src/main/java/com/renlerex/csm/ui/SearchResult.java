/*
 * Bundles one view with the rules and rulesets found in it for a search text, so that results can
 * be compared and kept in hashed collections. Equality and hash both draw on all four fields,
 * though only view, rules and rulesets have getters.
 */
package com.renlerex.csm.ui;

import com.renlerex.sae.greenox.Constraint;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.saf.core.IView;

import java.util.ArrayList;
import java.util.Objects;

/**
 * The rules and rulesets of one view that matched a search text. Two results are equal when their
 * view, rules, rulesets and text are equal.
 */
final class SearchResult
{
    private final IView view;

    private final ArrayList<Constraint> rules;

    private final ArrayList<ConstraintModel> rulesets;

    private final String text;

    /**
     * The lists are stored as passed, not copied, so a caller who changes them later also changes
     * this result's equality and hash.
     */
    SearchResult(IView view, ArrayList<Constraint> rules, ArrayList<ConstraintModel> rulesets, String text)
    {
        this.view = view;
        this.rules = rules;
        this.rulesets = rulesets;
        this.text = text;
    }

    public IView getView()
    {
        return view;
    }

    public ArrayList<Constraint> getRules()
    {
        return rules;
    }

    public ArrayList<ConstraintModel> getRulesets()
    {
        return rulesets;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(view, rules, rulesets, text);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof SearchResult))
        {
            return false;
        }
        SearchResult other = (SearchResult)obj;
        // The view is compared by identity, the two lists element by element in order, and the
        // text null-safely.
        return view == other.view && rules.equals(other.rules) && rulesets.equals(other.rulesets)
            && Objects.equals(text, other.text);
    }
}
