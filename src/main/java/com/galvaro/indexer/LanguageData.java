/*
 * Index text for one resource in one language: a representation, a documentation string and a set
 * of synonyms.
 */
package com.galvaro.indexer;

import com.galvaro.obfuscation.ExcludePublicMembers;

import java.util.HashSet;

/**
 * Language depenedent index data for one resource.
 *
 */
@ExcludePublicMembers
public class LanguageData {

    private final String language;

    private String representation;
    private String documentation;
    /**
     * Created on the first addSynonym call; as a HashSet it drops duplicates and keeps no order.
     */
    private HashSet<String>   synonyms;


    public LanguageData(String language) {
        this.language = language;
    }


    public String getRepresentation() {
        return representation;
    }

    public String getDocumentation() {
        return documentation;
    }

    public String[] getSynonyms() {
        // Returns a new array on each call, empty when no synonym was added, so changing it does
        // not affect the stored set.
        if (synonyms == null) return new String[] {};
        return synonyms.toArray(new String[synonyms.size()]);
    }
    
    public String getLanguage() {
        return language;
    }

    public void setDocumentation(String documentation) {
        this.documentation = documentation;
    }

    public void setRepresentation(String representation) {
        this.representation = representation;
    }

    public void addSynonym(String synonym) {
        if (synonyms == null) synonyms = new HashSet<String>();
        synonyms.add(synonym);
    }



}
