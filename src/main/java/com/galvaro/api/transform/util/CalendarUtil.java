/*
 * Recognizes ground date, time and datetime terms whose arguments are all numeric constants, and
 * converts them to XMLGregorianCalendar. kind classifies a term by function symbol and arity and
 * returns -1 for anything else; isCalendar and createCalendar both rely on it, so createCalendar
 * accepts exactly the terms isCalendar accepts. createCalendar reads the arguments left to right
 * with one running index, filling the date part, the time part and an optional zone in that order.
 */
package com.galvaro.api.transform.util;

import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Reads the F-Logic date and time terms: <code>date(year, month, day)</code>,
 * <code>time(hour, minute, second)</code> and <code>datetime(year, month, day, hour, minute, second)</code>,
 * each optionally followed by the time zone offset as hours and minutes.
 */
public class CalendarUtil {

    /**
     * Codes returned by kind; any negative value means the term is not a calendar term.
     */
    private static final int DATE = 0;
    private static final int TIME = 1;
    private static final int DATETIME = 2;

    private CalendarUtil() {
    }

    public static boolean isCalendar(Term term) {
        return kind(term) >= 0;
    }

    /**
     * @param term a term for which {@link #isCalendar(Term)} holds
     */
    public static XMLGregorianCalendar createCalendar(Term term) {
        int kind = kind(term);
        // A term that is not a calendar term is rejected here, with the term's text as the
        // message.
        if (kind < 0)
            throw new IllegalArgumentException(String.valueOf(term));
        XMLGregorianCalendar calendar;
        try {
            // A fresh DatatypeFactory is made on every call; a configuration failure becomes an
            // unchecked IllegalStateException.
            calendar = DatatypeFactory.newInstance().newXMLGregorianCalendar();
        } catch (DatatypeConfigurationException e) {
            throw new IllegalStateException(e);
        }
        // The running index: a date or datetime uses year, month and day first, while a time
        // starts directly with the hour.
        int index = 0;
        if (kind != TIME) {
            calendar.setYear(value(term, index++));
            calendar.setMonth(value(term, index++));
            calendar.setDay(value(term, index++));
        }
        if (kind != DATE) {
            calendar.setHour(value(term, index++));
            calendar.setMinute(value(term, index++));
            // The seconds may be fractional: 12.5 sets second 12 and 500 milliseconds.
            double second = number(term, index++);
            calendar.setSecond((int) second);
            int millis = (int) Math.round((second - (int) second) * 1000);
            // Whole seconds leave the millisecond field unset rather than setting it to zero.
            if (millis != 0)
                calendar.setMillisecond(millis);
        }
        // Any arguments left after the date and time parts are the zone offset, in hours and
        // minutes.
        if (index < term.getArity()) {
            int hours = value(term, index++);
            int minutes = value(term, index);
            // The sign of the hours also applies to the minutes, so hours -5 and minutes 30 give
            // -5*60-30 = -330 minutes.
            calendar.setTimezone(hours * 60 + (hours < 0 ? -minutes : minutes));
        } else
            calendar.setTimezone(DatatypeConstants.FIELD_UNDEFINED);
        return calendar;
    }

    private static int kind(Term term) {
        // Only a ground functional term whose every argument is a numeric constant can qualify, so
        // number and value below never meet a non-number.
        if (!(term instanceof FunctionalTerm) || !term.isGround())
            return -1;
        for (int i = 0; i < term.getArity(); i++)
            if (!(term.getArgument(i) instanceof Constant) || !(((Constant) term.getArgument(i)).getValue() instanceof Number))
                return -1;
        Object symbol = ((FunctionalTerm) term).getFunctionSymbol();
        int arity = term.getArity();
        // Each kind accepts two arities from NewFLogicStandards, one of them the form that ends
        // with zone arguments; any other symbol or arity falls through to -1.
        if (NewFLogicStandards.DATE.equals(symbol)
                && (arity == NewFLogicStandards.DATEARITY || arity == NewFLogicStandards.DATEARITYZ))
            return DATE;
        if (NewFLogicStandards.TIME.equals(symbol)
                && (arity == NewFLogicStandards.TIMEARITY || arity == NewFLogicStandards.TIMEARITYZ))
            return TIME;
        if (NewFLogicStandards.DATETIME.equals(symbol)
                && (arity == NewFLogicStandards.DATETIMEARITY || arity == NewFLogicStandards.DATETIMEARITYZ))
            return DATETIME;
        return -1;
    }

    private static double number(Term term, int index) {
        return ((Number) ((Constant) term.getArgument(index)).getValue()).doubleValue();
    }

    private static int value(Term term, int index) {
        // Truncates toward zero, so 3.7 becomes 3 and -2.5 becomes -2.
        return (int) number(term, index);
    }
}
