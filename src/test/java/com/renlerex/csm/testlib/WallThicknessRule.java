/*
 * A test rule with fixed name, explanation, support tag, author and version, plus four parameters:
 * a number, a table, an enumeration and a classification.
 */
package com.renlerex.csm.testlib;

import com.renlerex.sae.greenox.ClassificationParameter;
import com.renlerex.sae.greenox.Constraint;
import com.renlerex.sae.greenox.ConstraintParameter;
import com.renlerex.sae.greenox.EnumerationParameter;
import com.renlerex.sae.greenox.TableParameter;
import com.renlerex.sae.renlerex.construction.Wall;
import com.renlerex.saf.plugins.modelhandling.BuildingIndustryDomains;

import java.util.List;
import java.util.Vector;

/**
 * A rule of the test rule library, with a parameter of each kind the search reads.
 */
public class WallThicknessRule extends Constraint
{
    private static final long serialVersionUID = 1L;

    public WallThicknessRule()
    {
        setName("Wall thickness");
        setExplanation("Walls must be thick enough.");
        supportTag = "SOL/1";
        author = "Test Vendor";
        version = "1.0";
        // The minimum thickness holds the Integer 200. The table has one column, Component, with
        // one row holding the Wall class. The enumeration offers all domains with STRUCTURAL
        // selected. The classification names Materials, and false makes it a required value.
        parameters = new ConstraintParameter[] {
            new ConstraintParameter("Minimum thickness", "The thinnest wall allowed, in mm", 200),
            new TableParameter("Components", "The components checked", new Vector<>(List.of("Component")),
                new Vector<>(List.of(new Vector<Object>(List.of(Wall.class))))),
            new EnumerationParameter("Discipline", "The discipline of the rule", BuildingIndustryDomains.getAllDomains(),
                BuildingIndustryDomains.STRUCTURAL),
            new ClassificationParameter("Classification", "The classification of materials", "Materials", false)};
    }
}
