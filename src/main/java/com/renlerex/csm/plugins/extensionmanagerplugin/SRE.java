/*
 * Holds one SRE: descriptive metadata, seven SreResourceVector lists (one per resource category)
 * and an optional backing File. updateLinks opens each role, ruleset, ITO and classification
 * resource and records the names it references as ResourceLinks on that SreResource.
 * getBrokenLinks and hasBrokenLinks then check those links against the lists held here.
 * setModified always reruns updateLinks, so the links reflect the lists as they stood when the
 * flag was last set. The file is kept out of Jackson serialisation through JsonIgnore on the field
 * and its accessors.
 */
package com.renlerex.csm.plugins.extensionmanagerplugin;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.renlerex.resource.Resource;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.sae.redox.Model;
import com.renlerex.sae.redox.Session;
import com.renlerex.sae.util.Utils;
import com.renlerex.saf.core.PluginTask;
import com.renlerex.saf.core.ui.ResourceType;
import com.renlerex.saf.plugins.checkingplugin.RulesetPluginTask;
import com.renlerex.saf.plugins.classificationplugin.Classification;
import com.renlerex.saf.plugins.classificationplugin.ClassificationClassificationColumn;
import com.renlerex.saf.plugins.classificationplugin.ClassificationColumn;
import com.renlerex.saf.plugins.classificationplugin.ClassificationPluginTask;
import com.renlerex.saf.plugins.filteringplugin.ClassAndPropertyFilter;
import com.renlerex.saf.plugins.filteringplugin.PropertyReference;
import com.renlerex.saf.plugins.filteringplugin.properties.ClassificationPropertyReference;
import com.renlerex.saf.plugins.itoplugin.data.ItoSettings;
import com.renlerex.saf.plugins.modelhandling.StatefulResource;
import com.renlerex.saf.plugins.roleplugin.Role;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("PMD.TooManyFields")
public final class SRE {

    // SRE
    private String sreName, sreAuthor, sreOrganisation;
    private Date sreDate;
    private String sreNotes;
    private String sreType;

    // Resources
    private SreResourceVector roles = new SreResourceVector();
    private SreResourceVector rulesets = new SreResourceVector();
    private SreResourceVector classifications = new SreResourceVector();
    private SreResourceVector itos = new SreResourceVector();
    private SreResourceVector itoTemplates = new SreResourceVector();
    private SreResourceVector summaryReportTemplates = new SreResourceVector();
    private SreResourceVector coordinationReportTemplates = new SreResourceVector();

    private static final Logger LOG = LoggerFactory.getLogger(SRE.class);

    /**
     * Changed through setModified, which also rebuilds every link list.
     */
    @JsonIgnore
    private boolean isModified = false;

    /**
     * Location of the .sre file, null until setFile is called. setSreName keeps its file name in
     * step with sreName, and equals and hashCode both depend on it.
     */
    @JsonIgnore
    private File file = null;

    /**
     * A new SRE is stamped with the current user as author, the session's organisation and the
     * creation time. Name, notes and type start null.
     */
    public SRE() {
        String userName = Utils.getCurrentUser();
        this.sreAuthor = (userName != null && !userName.isEmpty()) ? userName : Utils.getCurrentUser();

        this.sreOrganisation = Session.getOrganizationName();
        this.sreDate = new Date(System.currentTimeMillis());
    }

    @SuppressWarnings("PMD.AvoidDeeplyNestedIfStmts")
    public void updateLinks() {
        hasBrokenLinks();
        hasMissingFiles();

        // Each role's links are rebuilt from scratch out of the classifications, ITOs and rulesets
        // the role opens. The file extension is stripped so the link name matches the resource
        // name, e.g. walls.classification becomes walls. A role whose file is absent ends with an
        // empty list.
        for (final SreResource sreResource : roles) {
            sreResource.getLinks().clear();

            // Any failure is logged and the loop moves to the next role. Links added before the
            // failure stay in the list, because clearing happened before the try.
            try {
                Resource resource = sreResource.getResourceFile();
                if (resource != null && resource.exists()) {
                    Role role = Role.openRole(resource, false);
                    for (StatefulResource sf : role.getClassifications(false)) {
                        sreResource.addLink(new ResourceLink(
                                sf.getResource().getName().replace(".classification", ""),
                                ResourceType.Classification));
                    }
                    for (StatefulResource sf : role.getItos(false)) {
                        sreResource.addLink(new ResourceLink(
                                sf.getResource().getName().replace(".ito", ""),
                                ResourceType.InformationTakeoff));
                    }
                    for (StatefulResource sf : role.getRulesets(false)) {
                        sreResource.addLink(new ResourceLink(
                                sf.getResource().getName().replace(".cset", ""),
                                ResourceType.Ruleset));
                    }
                }
            } catch (Exception e) {
                LOG.error("Exception in resource: {}", sreResource.getName() + e);
            }
        }

        for (final SreResource sreResource : rulesets) {
            try {
                // Links are cleared only inside this check, so a ruleset whose stream cannot be
                // opened keeps the links it had before.
                if (sreResource.isAccessible()) {
                    sreResource.getLinks().clear();
                    try {
                        Resource ruleset = sreResource.getResourceFile();
                        if (ruleset != null && ruleset.exists()) {
                            ConstraintModel model = Model.openModel(ruleset,
                                    false);
                            // Only ClassificationPluginTask entries add links, so a ruleset can
                            // point only at classifications.
                            for (PluginTask task : model.getPluginTasks()) {
                                if (task instanceof ClassificationPluginTask) {
                                    sreResource
                                            .addLink(
                                                    new ResourceLink(
                                                            ((ClassificationPluginTask) task)
                                                                    .getClassification(),
                                                            ResourceType.Classification));
                                }
                            }
                        }
                    } catch (Exception e) {
                        LOG.error("Exception in resource: {}", sreResource.getName() + e);
                    }
                }
            } catch (Exception e) {
                LOG.error("Exception in resource: {}", sreResource.getName() + e);
            }
        }
        // ITO links come from four sources: classification tasks, ruleset tasks, filters on
        // classification properties, and the template the ITO was built from.
        for (final SreResource sreResource : itos) {
            sreResource.getLinks().clear();
            try {
                Resource ito = sreResource.getResourceFile();
                if (ito != null && ito.exists()) {
                    ItoSettings model = Model.openModel(ito, false);
                    for (PluginTask task : model.getPluginTasks()) {
                        if (task instanceof ClassificationPluginTask) {
                            sreResource.addLink(new ResourceLink(
                                    ((ClassificationPluginTask) task).getClassification(),
                                    ResourceType.Classification));
                        } else if (task instanceof RulesetPluginTask) {
                            String fileName = ((RulesetPluginTask) task).getRulesetFileName();
                            sreResource.addLink(
                                    new ResourceLink(fileName.substring(0, fileName.length() - 5),
                                            ResourceType.Ruleset));
                        }
                    }
                    // A filter adds a link only when its property is a classification property,
                    // naming the classification it reads.
                    for (ClassAndPropertyFilter filter : model.getFilters()) {
                        PropertyReference propertyReference = filter.getPropertyReference();
                        if (propertyReference instanceof ClassificationPropertyReference) {
                            sreResource
                                    .addLink(new ResourceLink(
                                            ((ClassificationPropertyReference) propertyReference)
                                                    .getName(),
                                            ResourceType.Classification));
                        }
                    }
                    // Records the template as an InformationTakeoffTemplate link, which
                    // getBrokenLinks checks against itoTemplates.
                    sreResource.addLink(new ResourceLink(model.getTemplateResource().getName(),
                            ResourceType.InformationTakeoffTemplate));
                }
            } catch (Exception e) {
                LOG.error("Exception in resource: {}", sreResource.getName() + e);
            }
        }

        // A classification links to every classification its columns refer to and to those used in
        // its filters. This is how chains between classifications become visible as links.
        for (final SreResource sreResource : classifications) {
            sreResource.getLinks().clear();
            try {
                Resource resource = sreResource.getResourceFile();
                if (resource != null && resource.exists()) {
                    Classification classification = Classification.openClassification(resource);
                    for (ClassificationColumn classificationColumn : classification
                            .getClassificationColumns()) {
                        if (classificationColumn instanceof ClassificationClassificationColumn) {
                            sreResource.addLink(new ResourceLink(
                                    ((ClassificationClassificationColumn) classificationColumn)
                                            .getReferredClassification(),
                                    ResourceType.Classification));
                        }
                    }
                    for (ClassAndPropertyFilter filter : classification.getFilters()) {
                        PropertyReference propertyReference = filter.getPropertyReference();
                        if (propertyReference instanceof ClassificationPropertyReference) {
                            sreResource
                                    .addLink(new ResourceLink(
                                            ((ClassificationPropertyReference) propertyReference)
                                                    .getName(),
                                            ResourceType.Classification));
                        }
                    }
                }
            } catch (Exception e) {
                LOG.error("Exception in resource: {}", sreResource.getName() + e);
            }

        }
    }

    /**
     * Returns the links of res whose category list here has no matching entry. Only
     * Classification, Ruleset, InformationTakeoff and InformationTakeoffTemplate links are ever
     * reported. The result is an SREList, so its toString inserts line breaks for display.
     */
    public List<ResourceLink> getBrokenLinks(SreResource res) {
        List<ResourceLink> missing = new SREList<>();
        for (ResourceLink link : res.getLinks()) {
            if ((link.getType() == ResourceType.Classification
                    && !listContains(classifications, link))
                    || (link.getType() == ResourceType.Ruleset && !listContains(rulesets, link))
                    || (link.getType() == ResourceType.InformationTakeoff && !listContains(itos, link))
                    || (link.getType() == ResourceType.InformationTakeoffTemplate
                            && !listContains(itoTemplates, link))) {
                missing.add(link);
            }
        }
        return missing;
    }

    /**
     * A resource matches in one of two ways. The first is the same type with a display name equal
     * to the link name, ignoring case. The second is a file name equal to the link name joined
     * with the link's extension, also ignoring case. The second rule still finds a resource whose
     * display name, read from its model, differs from its file name.
     */
    private boolean listContains(SreResourceVector list, ResourceLink link) {
        for (final SreResource sreResource : list) {
            if ((sreResource.getType() == link.getType()
                    && sreResource.getName().equalsIgnoreCase(link.getName()))
                    || (getResourceFileName(sreResource)
                            .equalsIgnoreCase(link.getName() + link.getExtension()))) {
                return true;
            }

        }
        return false;
    }

    private String getResourceFileName(SreResource sreResource) {
        String resourceName = sreResource.getResourceFile().getName();
        // A null file name becomes an empty string, so the equalsIgnoreCase call in listContains
        // gets a string and never matches.
        return resourceName != null ? resourceName : "";
    }

    /**
     * Returns the live list for the type, so changes to it change this SRE. Any other type gets a
     * fresh empty vector, and additions to that vector are lost.
     */
    public SreResourceVector get(ResourceType resourceType) {
        SreResourceVector sreResourceVector;
        switch (resourceType) {
        case Role:
            sreResourceVector = getRoles();
            break;
        case Ruleset:
            sreResourceVector = getRulesets();
            break;
        case Classification:
            sreResourceVector = getClassifications();
            break;
        case InformationTakeoff:
            sreResourceVector = getItos();
            break;
        case InformationTakeoffTemplate:
            sreResourceVector = getItoTemplates();
            break;
        case SummaryReportTemplate:
            sreResourceVector = getSummaryReportTemplates();
            break;
        case CoordinationReportTemplate:
            sreResourceVector = getCoordinationReportTemplates();
            break;
        default:
            sreResourceVector = new SreResourceVector();
        }
        return sreResourceVector;
    }

    /**
     * Setting the flag either way reruns updateLinks, which opens every role, ruleset, ITO and
     * classification file.
     */
    public void setModified(boolean state) {
        this.isModified = state;

        updateLinks();
    }

    public boolean isModified() {
        return isModified;
    }

    public SreResourceVector getRoles() {
        return roles;
    }

    public void setRoles(SreResourceVector roles) {
        this.roles = roles;
    }

    public SreResourceVector getRulesets() {
        return rulesets;
    }

    public void setRulesets(SreResourceVector rulesets) {
        this.rulesets = rulesets;
    }

    public SreResourceVector getClassifications() {
        return classifications;
    }

    public void setClassifications(SreResourceVector classifications) {
        this.classifications = classifications;
    }

    public SreResourceVector getItos() {
        return itos;
    }

    public void setItos(SreResourceVector itos) {
        this.itos = itos;
    }

    public SreResourceVector getItoTemplates() {
        return itoTemplates;
    }

    public void setItoTemplates(SreResourceVector itoTemplates) {
        this.itoTemplates = itoTemplates;
    }

    public SreResourceVector getSummaryReportTemplates() {
        return summaryReportTemplates;
    }

    public void setSummaryReportTemplates(SreResourceVector summaryReportTemplates) {
        this.summaryReportTemplates = summaryReportTemplates;
    }

    public SreResourceVector getCoordinationReportTemplates() {
        return coordinationReportTemplates;
    }

    public void setCoordinationReportTemplates(SreResourceVector coordinationReportTemplates) {
        this.coordinationReportTemplates = coordinationReportTemplates;
    }

    @Override
    public int hashCode() {
        // Only file feeds the hash, while equals also compares sreName. Equal SREs therefore share
        // a file and a hash, and two unsaved SREs with the same name are equal.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((file == null) ? 0 : file.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        SRE other = (SRE) obj;
        if (sreName == null) {
            if (other.sreName != null) {
                return false;
            }
        } else if (!sreName.equals(other.sreName)) {
            return false;
        }
        if (file == null) {
            if (other.file != null) {
                return false;
            }
        } else if (!file.equals(other.file)) {
            return false;
        }
        return true;
    }

    @JsonIgnore
    public File getFile() {
        return file;
    }

    @JsonIgnore
    public void setFile(File file) {
        this.file = file;
    }

    public String getSreName() {
        return sreName;
    }

    public void setSreName(String sreName) {
        // A saved SRE is renamed alongside its file path, e.g. /data/old.sre with name new becomes
        // /data/new.sre. Only the File object changes here. An unsaved SRE keeps file null.
        if (this.file != null) {
            this.file = new File(file.getParent(), sreName + ".sre");
        }
        this.sreName = sreName;
    }

    public String getSreAuthor() {
        return sreAuthor;
    }

    public void setSreAuthor(String sreAuthor) {
        this.sreAuthor = sreAuthor;
    }

    public String getSreOrganisation() {
        return sreOrganisation;
    }

    public void setSreOrganisation(String sreOrganisation) {
        this.sreOrganisation = sreOrganisation;
    }

    public Date getSreDate() {
        return sreDate;
    }

    public void setSreDate(Date sreDate) {
        this.sreDate = sreDate;
    }

    public String getSreNotes() {
        return sreNotes;
    }

    public void setSreNotes(String sreNotes) {
        this.sreNotes = sreNotes;
    }

    public String getSreType() {
        return sreType;
    }

    public void setSreType(String sreType) {
        this.sreType = sreType;
    }

    /**
     * Roles are cleared separately; clearSreResources leaves them in place.
     */
    public void clearRoles() {
        this.roles.removeAllElements();
    }

    public void clearSreResources() {
        this.rulesets.removeAllElements();
        this.classifications.removeAllElements();
        this.itos.removeAllElements();
        this.itoTemplates.removeAllElements();
        this.coordinationReportTemplates.removeAllElements();
        this.summaryReportTemplates.removeAllElements();
    }

    public void clearRulesets() {
        this.rulesets.removeAllElements();
    }

    public void clearClassifications() {
        this.classifications.removeAllElements();
    }

    public void clearItos() {
        this.itos.removeAllElements();
    }

    public void clearItoTemplates() {
        this.itoTemplates.removeAllElements();
    }

    public void clearCoordinationTemplates() {
        this.coordinationReportTemplates.removeAllElements();
    }

    public void clearSummaryReportTemplates() {
        this.summaryReportTemplates.removeAllElements();
    }

    /**
     * Stops at the first resource with a broken link. Summary and coordination report templates
     * are not checked, and updateLinks never gives them links.
     */
    public boolean hasBrokenLinks() {
        for (final SreResource sres : roles) {
            if (!getBrokenLinks(sres).isEmpty()) {
                return true;
            }
        }
        for (final SreResource sres : itos) {
            if (!getBrokenLinks(sres).isEmpty()) {
                return true;
            }
        }
        for (final SreResource sres : rulesets) {
            if (!getBrokenLinks(sres).isEmpty()) {
                return true;
            }
        }
        for (final SreResource sres : itoTemplates) {
            if (!getBrokenLinks(sres).isEmpty()) {
                return true;
            }

        }
        for (final SreResource sres : classifications) {
            if (!getBrokenLinks(sres).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks all seven lists. Abstract resources are skipped because they have no plain file to
     * test, so only ResourceFile entries can count as missing.
     */
    public boolean hasMissingFiles() {
        SreResourceVector[] lists = { roles, itos, rulesets, classifications, itoTemplates,
                summaryReportTemplates, coordinationReportTemplates };
        for (SreResourceVector srv : lists) {
            for (final SreResource sres : srv) {
                if (!sres.isAbstract()) {
                    if (!sres.getResourceFile().exists()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
