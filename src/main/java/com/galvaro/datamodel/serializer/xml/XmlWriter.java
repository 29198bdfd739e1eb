package com.galvaro.datamodel.serializer.xml;

import com.galvaro.utils.XmlEscaper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes XML element by element. A start tag stays open for attributes until content or the end tag follows.
 * The output is kept back until {@link #newLine()}, so that {@link #rollback()} can drop a block that failed.
 */
public class XmlWriter {

    public static int count;

    protected Writer out;

    private final StringBuilder pending = new StringBuilder();
    private List<String> elements = new ArrayList<String>();
    private List<String> committedElements = new ArrayList<String>();
    private boolean startTagOpen;
    private IOException error;

    public XmlWriter() {
    }

    public XmlWriter(Writer writer) {
        this.out = writer;
    }

    public XmlWriter(String xmlFileName) throws IOException {
        this(new File(xmlFileName));
    }

    public XmlWriter(File xmlFile) throws IOException {
        this.out = new OutputStreamWriter(new FileOutputStream(xmlFile), "UTF-8");
    }

    /** Writes the XML declaration. */
    public void writeDeclaration() {
        pending.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        newLine();
    }

    public void openElement(String name) {
        endStartTag();
        pending.append('<').append(name);
        elements.add(name);
        startTagOpen = true;
    }

    public void closeElement(String name) {
        elements.remove(elements.size() - 1);
        if (startTagOpen) {
            pending.append("/>");
            startTagOpen = false;
        } else
            pending.append("</").append(name).append('>');
    }

    /** Adds an attribute to the start tag just opened. */
    public void writeAttribute(String name, String value) {
        pending.append(' ').append(name).append("=\"").append(XmlEscaper.escape(value == null ? "" : value)).append('"');
    }

    public void writeText(String text) {
        endStartTag();
        pending.append(XmlEscaper.escape(text));
    }

    public void writeInt(int value) {
        writeText(Integer.toString(value));
    }

    public void writeDouble(double value) {
        writeText(Double.toString(value));
    }

    /** Starts a new, indented line inside the open start tag, before the next attribute. */
    public void heading() {
        pending.append('\n');
        for (int i = 0; i < elements.size(); i++)
            pending.append("    ");
    }

    /** Writes an attribute (such as a namespace declaration) into the open start tag. */
    public void tag(String name, String value) {
        writeAttribute(name, value);
    }

    /** Ends the line and passes everything written so far on to the output. */
    public void newLine() {
        endStartTag();
        pending.append('\n');
        try {
            if (out != null)
                out.write(pending.toString());
        } catch (IOException e) {
            if (error == null)
                error = e;
        }
        pending.setLength(0);
        committedElements = new ArrayList<String>(elements);
    }

    /** Drops what was written since the last {@link #newLine()}. */
    public void rollback() {
        pending.setLength(0);
        elements = new ArrayList<String>(committedElements);
        startTagOpen = false;
    }

    public void flush() throws IOException {
        if (pending.length() > 0 || startTagOpen)
            newLine();
        if (error != null)
            throw error;
        if (out != null)
            out.flush();
    }

    public void close() throws IOException {
        flush();
        if (out != null)
            out.close();
    }

    private void endStartTag() {
        if (startTagOpen) {
            pending.append('>');
            startTagOpen = false;
        }
    }
}
