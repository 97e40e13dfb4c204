package com.renlerex.csm.plugins.extensionmanagerplugin;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.renlerex.resource.Resource;
import com.renlerex.resource.ResourceFile;
import com.renlerex.sae.redox.Model;
import com.renlerex.saf.core.Application;
import com.renlerex.saf.core.ui.ResourceType;
import com.renlerex.saf.plugins.itoplugin.data.ItoSettings;
import com.renlerex.saf.plugins.modelhandling.StatefulResource;
import com.renlerex.saf.plugins.roleplugin.Role;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides functions to serialize and deserialize SRE.
 *
 */
public final class SreUtils {

    /**
     * Shared name-based ordering used to keep the role and resource vectors sorted after each
     * addition.
     */
    private static final ResourceFileNameComparator FILE_NAME_COMPARATOR = ResourceFileNameComparator.INSTANCE;

    private static final Logger LOG = LoggerFactory.getLogger(SreUtils.class);

    private SreUtils() {

    }

    /**
     * Writes the given SRE to the given File.
     *
     * @param aFile
     *        The file to write to
     * @throws com.fasterxml.jackson.core.JsonGenerationException
     *         Thrown when error occurred in writing
     * @throws com.fasterxml.jackson.databind.JsonMappingException
     *         Thrown when error occurred in mapping the file
     * @throws IOException
     *         Thrown when an error occurred in writing SRE to the file
     */
    public static void writeSreToFile(
        File aFile,
        SRE sre)
        throws JsonGenerationException,
        JsonMappingException,
        IOException {
        FileOutputStream stream = new FileOutputStream(aFile);
        BufferedOutputStream bos = new BufferedOutputStream(stream);
        writeSreToStream(bos, sre);
        // Closing the buffered stream flushes the bytes it still holds and closes the file stream
        // beneath it.
        bos.close();
    }

    /**
     * Writes the given SRE to an OutputStream.
     *
     * @param aStream
     *        The OutputStream to write to
     * @throws com.fasterxml.jackson.core.JsonGenerationException
     *         Thrown when error occurred in writing
     * @throws com.fasterxml.jackson.databind.JsonMappingException
     *         Thrown when error occurred in mapping the file
     * @throws IOException
     *         Thrown when an error occurred in writing SRE to the file
     */
    public static void writeSreToStream(
        OutputStream aStream,
        SRE sre)
        throws JsonGenerationException,
        JsonMappingException,
        IOException {
        ObjectMapper mapper = new ObjectMapper();
        // Field visibility ANY lets Jackson write every field of SRE, including private ones
        // without getters.
        mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        mapper.writeValue(aStream, sre);
    }

    /**
     * Reads SRE from the given file.
     *
     * @param aFile
     *        The file to read from
     * @return SRE Returns the SRE read
     * @throws com.fasterxml.jackson.core.JsonParseException
     *         Thrown with an error in reading the file
     * @throws com.fasterxml.jackson.databind.JsonMappingException
     *         Thrown with an error in reading and mapping the file
     * @throws IOException
     *         Thrown with an error in reading the file
     */
    public static SRE readSreFromFile(
        File aFile)
        throws JsonParseException,
        JsonMappingException,
        IOException {
        FileInputStream fis = new FileInputStream(aFile);
        BufferedInputStream bis = new BufferedInputStream(fis);
        return (readSreFromStream(bis));
    }

    /**
     * Reads SRE from the given input stream.
     *
     * @param aStream
     *        The InputStream to read from
     * @return SRE Returns the SRE read
     * @throws com.fasterxml.jackson.core.JsonParseException
     *         Thrown with an error in reading the file
     * @throws com.fasterxml.jackson.databind.JsonMappingException
     *         Thrown with an error in reading and mapping the file
     * @throws IOException
     *         Thrown with an error in reading the file
     */
    public static SRE readSreFromStream(
        InputStream aStream)
        throws JsonParseException,
        JsonMappingException,
        IOException {
        // Unlike the writer, this mapper keeps Jackson's default visibility, so changes to how SRE
        // exposes its fields affect reading and writing differently.
        ObjectMapper mapper = new ObjectMapper();
        return mapper.readValue(aStream, SRE.class);
    }

    /**
     * Populates SRE with roles, classifications, ItoSettings, Rulesets, ItoTemplates resources from the current role.
     *
     */
    public static void populateResourcesFromRole(
        Role currentRole,
        SRE currentSre)
    {
        // The SRE's own vectors are appended to in place and then set back, so entries already in
        // the SRE are kept alongside the role's.
        SreResourceVector rolesSreVector = currentSre.getRoles();
        SreResourceVector classificationsSreVector = currentSre.getClassifications();
        SreResourceVector itosSreVector = currentSre.getItos();
        SreResourceVector rulesetsSreVector = currentSre.getRulesets();
        SreResourceVector itoTemplateSreVector = currentSre.getItoTemplates();

        List<StatefulResource> classifications = currentRole.getClassifications(true);
        List<StatefulResource> itos = currentRole.getItos(true);
        List<StatefulResource> rulesets = currentRole.getRulesets(true);

        setRolesAsSreResource(currentRole, rolesSreVector);
        addToSreResource(currentRole, classificationsSreVector, classifications, ResourceType.Classification);
        addToSreResource(currentRole, itosSreVector, itos, ResourceType.InformationTakeoff);
        addToSreResource(currentRole, rulesetsSreVector, rulesets, ResourceType.Ruleset);

        // Templates are taken only from the ITO settings of this role, using the same list that
        // was just added.
        setItoTemplatesFromItos(currentRole, itos, itoTemplateSreVector);

        currentSre.setRoles(rolesSreVector);
        currentSre.setClassifications(classificationsSreVector);
        currentSre.setItos(itosSreVector);
        currentSre.setRulesets(rulesetsSreVector);
        currentSre.setItoTemplates(itoTemplateSreVector);

        // Runs last, so the links are built from the complete set of vectors.
        currentSre.updateLinks();
    }

    /**
     * Set Roles as SreResource to the Sre Roles vector
     *
     * @param currentRole
     *        current role
     * @param rolesSreVector
     *        Sre roles vector
     */
    public static void setRolesAsSreResource(
        Role currentRole,
        SreResourceVector rolesSreVector)
    {
        Resource roleResource = currentRole.getRoleResource();
        SreResource sreRoleResource = new SreResource(roleResource);

        sreRoleResource.setType(ResourceType.Role);
        sreRoleResource.setSelected(true);

        // No duplicate check is made here, so each call appends another entry for the role.
        rolesSreVector.add(sreRoleResource);
        Collections.sort(rolesSreVector, FILE_NAME_COMPARATOR);
    }

    /**
     * Adds statefulResources as SreResource to the Sre vector.
     *
     * @param currentRole
     *        current role
     * @param sreResourceVector
     *        sre resource vector where SreResource will be set
     * @param statefulResources
     *        statefulResource list
     * @param type
     *        ResourceType of the statefulResources
     */
    public static void addToSreResource(
        Role currentRole,
        SreResourceVector sreResourceVector,
        List<StatefulResource> statefulResources,
        ResourceType type)
    {
        // Null when the role is not backed by a file; resources are then added without a source
        // role.
        File roleFile = getRoleFile(currentRole);
        for (StatefulResource statefulResource : statefulResources) {
            SreResource sreResource = new SreResource(statefulResource.getResource());

            sreResource.setType(type);

            if (roleFile != null) {
                sreResource.addSourceRole(roleFile);
            }

            sreResource.setSelected(true);

            sreResourceVector.add(sreResource);
        }
        // Duplicates are removed before sorting, so the entry that survives depends on the order
        // of addition.
        removeDuplicateResources(sreResourceVector);
        Collections.sort(sreResourceVector, FILE_NAME_COMPARATOR);
    }

    /**
     * Removes duplicate SreResource from the given sreResVector
     *
     * @param sreResVector
     *        Vector of SreResource
     */
    public static void removeDuplicateResources(
        SreResourceVector sreResVector)
    {
        if (sreResVector.size() > 0) {
            for (int i = 0; i < sreResVector.size(); i++) {
                // Names are compared case-insensitively, so "Foo" and "FOO" count as duplicates,
                // e.g. [A, b, a] becomes [A, b]. A null name at index i never matches anything.
                for (int j = 0; j < sreResVector.size(); j++) {
                    if (i != j) {
                        String sreResName1 = sreResVector.elementAt(i).getName();
                        String sreResName2 = sreResVector.elementAt(j).getName();
                        if (sreResName1 != null ? sreResName1.equalsIgnoreCase(sreResName2) : false) {
                            // Removing shifts the later elements down by one, so the vector
                            // shrinks while the loops still read its current size.
                            sreResVector.removeElementAt(j);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns file of the current role
     *
     * @param currentRole
     *        current role
     * @return roleFile
     */
    public static File getRoleFile(
        Role currentRole)
    {
        Resource resource = currentRole.getRoleResource();
        File roleFile = null;
        // Only file-backed role resources yield a file; any other resource type returns null.
        if (resource instanceof ResourceFile) {
            roleFile = ((ResourceFile) resource).getFile();
        }
        return roleFile;
    }

    /**
     * Reads ItoTemplates from the ItoSettings files and adds them into itoTemplateSreVector.
     *
     * @param currentRole
     *        role which is currently being selected
     * @param itos
     *        list of statefulResources
     * @param itoTemplateSreVector
     */
    public static void setItoTemplatesFromItos(
        Role currentRole,
        List<StatefulResource> itos,
        SreResourceVector itoTemplateSreVector)
    {
        File roleFile = getRoleFile(currentRole);
        // Each ITO is opened on its own. A read failure is logged and the loop moves on, so one
        // unreadable resource does not stop templates from the rest.
        for (StatefulResource statefulIto : itos) {
            Resource resource = statefulIto.getResource();
            try {
                ItoSettings ito = Model.openModel(resource);
                // ITOs that open as null or have no template resource add nothing.
                if (ito != null) {
                    Resource itoTemplate = ito.getTemplateResource();
                    if (itoTemplate != null) {
                        SreResource sreItoTemplate = new SreResource(itoTemplate);
                        sreItoTemplate.setType(ResourceType.InformationTakeoffTemplate);

                        if (sreItoTemplate != null) {
                            // Skips templates the vector already contains, as judged by
                            // SreResource.equals, so ITOs sharing one template add it once.
                            if (!itoTemplateSreVector.contains(sreItoTemplate)) {
                                sreItoTemplate.setSelected(true);

                                if (roleFile != null) {
                                    sreItoTemplate.addSourceRole(roleFile);
                                }
                                sreItoTemplate.setType(ResourceType.InformationTakeoffTemplate);
                                itoTemplateSreVector.add(sreItoTemplate);
                            }
                        }
                        // This vector uses SreResource's natural ordering, not
                        // FILE_NAME_COMPARATOR like the other vectors.
                        Collections.sort(itoTemplateSreVector);
                    }
                }
            }
            catch (StreamCorruptedException e) {
                LOG.error("Stream Corrupted. Error in reading Resource." + e);
            }
            catch (FileNotFoundException e) {
                LOG.error("Resource is not found." + e);
            }
            catch (ClassNotFoundException e) {
                LOG.error("Class is not found." + e);
            }
            catch (IOException e) {
                LOG.error("Error in reading resource." + e);
            }
        }
    }

    public static void showErrorMessage(
        Exception e,
        String title,
        String message)
    {
        // A null exception message still adds a line, because string concatenation turns null into
        // the text "null".
        message += "\n" + e.getMessage();
        JOptionPane.showMessageDialog(Application.getApplication().getFrame(), message, title, JOptionPane.ERROR_MESSAGE);
    }

}
