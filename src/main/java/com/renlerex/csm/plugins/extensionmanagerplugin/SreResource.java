/*
 * Wraps one resource in an SRE. It holds its location string, the parsed Resource, its type, and
 * the links SRE.updateLinks fills in. Name and description are read lazily from the resource's
 * model the first time they are asked for. Ordering puts selected resources first, and equality
 * uses the location string plus the selected flag.
 */
package com.renlerex.csm.plugins.extensionmanagerplugin;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.renlerex.resource.Resource;
import com.renlerex.resource.ResourceFile;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.sae.redox.Model;
import com.renlerex.saf.core.ui.ResourceType;
import com.renlerex.saf.plugins.classificationplugin.Classification;
import com.renlerex.saf.plugins.itoplugin.data.ItoSettings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SreResource implements Comparable<SreResource> {

    /**
     * Part of equals, hashCode and compareTo, so toggling it changes where the resource sorts and
     * hashes.
     */
    private boolean selected      = false;
    private ResourceType     type;
    private String                 name          = null;
    @JsonIgnore
    private String                 description   = null;
    @JsonIgnore
    private List<ResourceLink> links         = new SREList<>();
    /**
     * Location string, kept in step with resourceFile by setResource and the Resource constructor.
     */
    private String                 resource      = null;
    @JsonIgnore
    private Resource               resourceFile  = null;
    @JsonIgnore
    private static final Logger    LOG = LoggerFactory.getLogger(SreResource.class);

    // These are the roles that "own" these links. The same plugin task may be used in different
    // roles
    private Vector<File>           sourceRoles   = new Vector<>(1);

    public SreResource() {
    }

    public SreResource(Resource res) {
        resourceFile = res;
        resource = resourceFile.getString();
    }

    /**
     * Classifications, rulesets and ITOs take name and description from their opened model. Any
     * other type takes only the file name, so its description stays null.
     */
    private void updateResource() {
        if (this.resourceFile != null && this.resourceFile.exists()) {
            if (type == ResourceType.Classification) {
                Classification model = Classification.openClassification(this.resourceFile);
                if (model != null) {
                    this.name = model.getLocalizedName();
                    this.description = model.getDescription();
                }
            } else if (type == ResourceType.Ruleset) {
                try {
                    ConstraintModel model = Model.openModel(this.resourceFile);
                    if (model != null) {
                        this.name = model.getName();
                        this.description = model.getDescription();
                    }
                } catch (Exception e) {
                    LOG.error("Exception in resource: {}", this.resourceFile.getName() + e);
                }
            } else if (type == ResourceType.InformationTakeoff) {
                try {
                    ItoSettings model = Model.openModel(this.resourceFile);
                    if (model != null) {
                        this.name = model.getName();
                        this.description = model.getDescription();
                    }
                } catch (Exception e) {
                    LOG.error("Exception in resource: {}", this.resourceFile.getName() + e);
                }
            } else {
                this.name = this.resourceFile.getName();
            }
        }
    }

    /**
     * Returns true when a stream could be opened, even if closing it then fails. An IOException
     * while opening is logged and gives false.
     */
    boolean isAccessible() {
        InputStream is = null;
        try {
            is = this.resourceFile.getInputStream();
            if (is != null) {
                is.close();
            }
        } catch (IOException e) {
            LOG.error("Error in reading resource: {}", this.resourceFile.getName() + e);
        }
        return (is != null);
    }

    public ResourceType getType() {
        return type;
    }

    public void setType(ResourceType type) {
        this.type = type;
    }

    /**
     * Falls back to the file name when no model name could be loaded.
     */
    public String getName() {
        if (name == null) {
            updateResource();
        }
        if (name == null) {
            return resourceFile.getName();
        }
        return name;
    }

    /**
     * For types whose description is never loaded, each call reruns updateResource.
     */
    public String getDescription() {
        if (description == null) {
            updateResource();
        }
        return description;
    }

    public boolean hasLinks() {
        return !links.isEmpty();
    }

    public List<ResourceLink> getLinks() {
        return this.links;
    }

    /**
     * Only these four link types are stored; any other type, such as Role, is dropped without
     * notice.
     */
    public void addLink(ResourceLink l) {
        switch (l.getType()) {
        case Classification:
        case Ruleset:
        case InformationTakeoff:
        case InformationTakeoffTemplate:
            this.links.add(l);
            break;
        default:
            break;

        }
    }

    public Resource getResourceFile() {
        return resourceFile;
    }

    /**
     * Unlike setResource, this leaves the resource string and equality unchanged.
     */
    public void setResourcFile(Resource resourceFile) {
        this.resourceFile = resourceFile;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
        this.resourceFile = Resource.parse(this.resource);
    }

    public Vector<File> getSourceRoles() {
        return this.sourceRoles;
    }

    /**
     * Roles never record source roles. Absolute paths are stored, so isLinkedToRole matches only a
     * File with the same absolute path string.
     */
    public void addSourceRole(File role) {
        if (this.type != ResourceType.Role) {
            this.sourceRoles.add(new File(role.getAbsolutePath()));
        }
    }

    public boolean isLinkedToRole(File roleFile) {
        return this.sourceRoles.contains(roleFile);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((resource == null) ? 0 : resource.hashCode());
        result = prime * result + (selected ? 1231 : 1237);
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
        SreResource other = (SreResource) obj;
        if (resource == null) {
            if (other.resource != null) {
                return false;
            }
        } else if (!resource.equals(other.resource)) {
            return false;
        }
        if (selected != other.selected) {
            return false;
        }
        return true;
    }

    @Override
    public int compareTo(SreResource other) {
        Resource r1 = this.getResourceFile();
        Resource r2 = other.getResourceFile();
        if (this.isSelected() == other.isSelected()) {
            return Resource.RESOURCE_COMPARATOR.compare(r1, r2);
        } else if (this.isSelected()) {
            return -1;
        } else if (other.isSelected()) {
            return 1;
        }
        return Resource.RESOURCE_COMPARATOR.compare(r1, r2);
    }

    /**
     * SREs can be made from abstract files, i.e. resources that are not plain resource files.
     */
    @JsonIgnore
    public boolean isAbstract() {
        if (getResourceFile() == null || !(getResourceFile() instanceof ResourceFile)) {
            return true;
        }
        return false;
    }

}
