package com.renlerex.saf.core.ui;

/**
 * Stand-in for the host's kinds of resource files.
 */
public enum ResourceType
{
    Role, Ruleset, Classification, InformationTakeoff, InformationTakeoffTemplate, SummaryReportTemplate,
    CoordinationReportTemplate, SRE
}
