/*
 * Converts datasheet column values between their stored string form (mostly JSON) and Java
 * objects, one enum constant per column type, and classifies the types into fixed sets for feature
 * checks. Each constant overrides deserializeWithOption and serialize as needed; several simply
 * delegate to a sibling such as FILE_LINK, ELEMENT_LINK or CONDITION. Unreadable input flows
 * through handleException, which logs on request and then either throws RenrotixUserException or
 * returns a per-type default. The public entry points deserialize, fromText, makeCanonical and
 * getDefaultValue all end in deserializeWithOption. getTypeFor resolves a stored title back to a
 * constant through a lazily built shared map.
 */
package com.renrotix.model;

import com.google.gson.JsonSyntaxException;
import com.renrotix.datasheet.RenrotixAmount;
import com.renrotix.datasheet.checks.ConsistencyProblem;
import com.renrotix.exceptions.RenrotixUserException;
import com.renrotix.exceptions.UserErrorCode;
import com.renrotix.formula.FormulaParserFacade;
import com.renrotix.formula.reference.AbsoluteReference;
import com.renrotix.model.json.IRenrotixJson;
import com.renrotix.model.json.RenrotixJson;
import com.renrotix.model.proxy.CopyButtonProxy;
import com.renrotix.model.proxy.EMailLinkProxy;
import com.renrotix.model.proxy.FileLinkProxy;
import com.renrotix.model.proxy.FileReviewProxy;
import com.renrotix.model.proxy.Locator;
import com.renrotix.model.proxy.SignatureProxy;
import com.renrotix.model.proxy.ViewButtonProxy;
import com.renrotix.util.CollectionUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.groovy.runtime.StackTraceUtils;
import org.joda.time.DateTimeZone;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Types of datasheet columns.
 */
@SuppressWarnings({"EnumeratedClassNamePattern", "unchecked", "PMD.ExcessiveClassLength"})
public enum EDatasheetType {
  // Plain text type. serialize JSON-encodes text, and deserializeWithOption decodes a JSON string,
  // a JSON array of strings, or falls back to the raw text.
  STRING("String", EValueType.STRING) {
    @Override
    public String serialize(final Object s) {
      // Null and collections go to JSON as they are; any other object is first turned into its
      // toString, so Integer 5 is stored as a quoted "5" rather than a JSON number.
      return renrotixJson.toJson((s == null || s instanceof Collection) ? s : s.toString());
    }

    @Override
    public Object deserializeWithOption(
        final String s,
        final boolean logError,
        final boolean suppressExceptions,
        final AbsoluteReference valueOrigin
    ) {
      try {
        // Null, empty and the JSON literal null all read as the empty string, never as null.
        if (s == null || s.isEmpty() || NULL_STRING.equals(s)) {
          return "";
        }

        if (RenrotixJson.isJsonArray(s)) {
          final String[] strings = renrotixJson.fromJson(s, String[].class);
          return CollectionUtils.toList(strings);
        }

        // Text that is neither a JSON array nor a quoted JSON string is returned unchanged, so
        // unquoted input is accepted without a parse error.
        if (!RenrotixJson.isJsonString(s)) {
          return s;
        }

        return renrotixJson.fromJson(s, String.class);
      } catch (JsonSyntaxException e) {
        // Only a JSON parse failure lands here; with exceptions suppressed the caller gets the
        // empty string.
        final String message =
            "Invalid JSON: Could not parse " + getTitle() + ": '" + s + "' (" + e.getMessage() + ")";
        final Object defaultValue = "";
        return handleException(logError, message, e, defaultValue, s, this, suppressExceptions, valueOrigin);
      }
    }

    @Override
    public String toText(final Object o) throws Exception {
      // Only String values have a text form; lists from a JSON array yield the empty string.
      if (o instanceof String) {
        return o.toString();
      }
      return "";
    }

    @Override
    public Object fromText(
        final String text,
        final boolean logError,
        final boolean suppressExceptions,
        final AbsoluteReference valueOrigin
    ) {
      String value = text;

      // Wraps plain text in JSON quotes so deserializeWithOption decodes it back to the same text:
      // hello becomes "hello" and then hello again. Text already starting with a quote or shaped
      // like a JSON array is passed through as JSON.
      if (value != null && !value.startsWith("\"") && !RenrotixJson.isJsonArray(value)) {
        value = renrotixJson.toJson(text);
      }

      return deserializeWithOption(value, logError, suppressExceptions, valueOrigin);
    }
  },
  RICHTEXT("RichText", EValueType.STRING) {
    @Override
    public Object deserializeWithOption(
        final String s,
        final boolean logError,
        final boolean suppressExceptions,
        final AbsoluteReference valueOrigin
    ) {
      // Rich text accepts only a JSON string; anything else is an error whose suppressed default
      // is null, while a null input gives the empty string.
      if (s == null) {
        return "";
      }

      if (RenrotixJson.isJsonString(s)) {
        return deserializeJsonString(s, logError, suppressExceptions, valueOrigin);
      }
      return handleException(
          logError, "Could not read " + getTitle() + ": " + s, null, null, s, this, suppressExceptions, valueOrigin
      );
    }

    @Override
    public Object fromText(
        final String s,
        final boolean logError,
        final boolean suppressExceptions,
        final AbsoluteReference valueOrigin
    ) {
      String value = s;

      // Unlike STRING, the check for existing quoting uses isJsonString rather than a leading
      // quote.
      if (!RenrotixJson.isJsonString(value) && !RenrotixJson.isJsonArray(value)) {
        value = renrotixJson.toJson(s);
      }

      return deserializeWithOption(value, logError, suppressExceptions, valueOrigin);
    }
  },
  DATE("Date", EValueType.DATE) {
    // Dates are stored as epoch milliseconds, a JSON array of milliseconds, or a four-digit year,
    // dash, month, dash, day string.
    @Override
    public Object deserializeWithOption(
        final String s,
        final boolean logError,
        final boolean suppressExceptions,
        final AbsoluteReference valueOrigin
    ) {
      try {
        // Empty input means no date, so the result is null rather than a default date.
        if (s == null || s.isEmpty() || NULL_STRING.equals(s)) {
          return null;
        }

        // A JSON array becomes a list of Date of the same length; null entries stay null so
        // positions keep matching the stored array.
        if (RenrotixJson.isJsonArray(s)) {
          final Long[] values = renrotixJson.fromJson(s, Long[].class);
          final List<Date> dateValues = new ArrayList<>(values.length);

          for (Long value : values) {
            Date date = null;

            if (value != null) {
              date = new Date(DateTimeZone.UTC.convertUTCToLocal(value));
            }

            dateValues.add(date);
          }
          return dateValues;
        }

        // The ten-character dash pattern is parsed with a new SimpleDateFormat, which uses the JVM
        // default time zone; a new instance per call avoids sharing a formatter that is not
        // thread-safe.
        if (s.length() == 10 && s.charAt(4) == '-' && s.charAt(7) == '-') {
          return new SimpleDateFormat("yyyy-MM-dd").parse(s);
        }

        // Any other text must be a whole number of milliseconds: 1000 becomes the instant one
        // second after the epoch. Non-numeric text raises NumberFormatException, handled below
        // with a null default.
        final long value = Long.parseLong(s);
        return new Date(value);
      } catch (JsonSyntaxException | ParseException | NumberFormatException e) {
        final String message =
            "Invalid JSON: Could not parse " + getTitle() + ": '" + s + "' (" + e.getMessage() + ")";
        return handleException(logError, message, e, null, s, this, suppressExceptions, valueOrigin);
      }
    }

    @Override
    public String serialize(final Object s) {
      // Lists map each Date to milliseconds and keep null entries as JSON nulls.
      if (s instanceof List) {
        List<Long> dateValues = new ArrayList<>(((List<Date>) s).size());

        for (Object item : (List) s) {
          Long date = null;

          if (item != null) {
            date = DateTimeZone.UTC.convertLocalToUTC(((Date) item).getTime(), false);
          }
          dateValues.add(date);
        }

        return renrotixJson.toJson(dateValues);
      }

      if (s instanceof Date) {
        return Long.toString(DateTimeZone.UTC.convertLocalToUTC(((Date) s).getTime(), false));
      }

      if (s instanceof String) {
        // A String is parsed and re-serialized. Because DATE deserialization never returns a
        // String, this recursion goes at most one level deep; unreadable text becomes null and is
        // written by the final branch.
        return serialize(deserialize((String) s));
      }

      // Numbers are truncated to whole milliseconds: 12.7 is stored as 12.
      if (s instanceof Number) {
        return Long.toString(((Number) s).longValue());
      }

      // Null and any unsupported type are written as JSON null.
      return renrotixJson.toJson(null);
    }

    @Override
    public String toText(final Object o) throws Exception {
      if (o instanceof Date) {
        // The text form is the raw millisecond count, matching what deserializeWithOption accepts
        // back.
        return String.valueOf(((Date) o).getTime());
      }
      return "";
    }
  },
  CONDITION("Condition", EValueType.CONDITION) {
    // Conditions read as null when unset, an empty list for "[]", a list of Booleans for a JSON
    // array, or a single Boolean.
    @Override
    public Object deserializeWithOption(
        final String s,
        final boolean logError,
        final boolean suppressExceptions,
        final AbsoluteReference valueOrigin
    ) {
      if (s == null || s.isEmpty()) {
        return null;
      }

      if (EMPTY_LIST.equals(s)) {
        return new ArrayList<>();
      }

      if (RenrotixJson.isJsonArray(s)) {
        try {
          final Boolean[] booleans = renrotixJson.fromJson(s, Boolean[].class);
          return CollectionUtils.toList(booleans);
        } catch (JsonSyntaxException e) {
          final String message =
              "Invalid JSON: Could not parse " + getTitle() + ": '" + s + "' (" + e.getMessage() + ")";
          return handleException(logError, message, e, null, s, this, suppressExceptions, valueOrigin);
        }
      }

      // Only the exact lowercase words match; TRUE or 1 fall through to the error path with a null
      // default.
      if ("false".equals(s)) {
        return Boolean.FALSE;
      }

      if ("true".equals(s)) {
        return Boolean.TRUE;
      }

      return handleException(
          logError, "Could not read " + getTitle() + ": " + s, null, null, s, this, suppressExceptions, valueOrigin
      );
    }

    @Override
    public String serialize(final Object s) {
      // Null or the empty string is written as "[]", which deserializeWithOption reads back as an
      // empty list, so a null condition does not round-trip to null.
      if (s == null || "".equals(s)) {
        return EMPTY_LIST;
      }
      return super.serialize(s);
    }
  },
  TRAFFIC_LIGHT("TrafficLight", EValueType.TRAFFIC_LIGHT) {
    @Override
    public Object deserializeWithOption(
        final String s,
        final boolean logError,
        final boolean suppressExceptions,
        final AbsoluteReference valueOrigin
    ) {
      // Traffic lights share the condition encoding entirely; error messages and consistency
      // problems therefore report the Condition title and constant.
      return CONDITION.deserializeWithOption(s, logError, suppressExceptions, valueOrigin);
    }

    @Override
    public String serialize(final Object s) {
      return CONDITION.serialize(s);
    }
  },
  IMAGE("Image", EValueType.FILE_LINKS) {
    @Override
    public Object deserializeWithOption(
        final String s,
        final boolean logError,
        final boolean suppressExceptions,
        final AbsoluteReference valueOrigin
    ) {
      // Images are stored as file links; because the call runs on FILE_LINK, errors report the
      // FileLinks title and type.
      return FILE_LINK.deserializeWithOption(s, logError, suppressExceptions, valueOrigin);
    }

    @Override
    public String serialize(final Object s) {
      return FILE_LINK.serialize(s);
    }
  },
  EXTERNAL_LINK("ExternalLinks", EValueType.EXTERNAL_LINK) {
    @Override
    public Object deserializeWithOption(
        final String s,
        final boolean logError,
        final boolean suppressExceptions,
        final AbsoluteReference valueOrigin
    ) {
      // Null and the JSON literal null read as the empty string; a JSON string is decoded and any
      // other text, including an empty string or an array, is returned unchanged without an error.
      if (s == null || NULL_STRING.equals(s)) {
        return "";
      }

      if (RenrotixJson.isJsonString(s)) {
        return deserializeJsonString(s, logError, suppressExceptions, valueOrigin);
      }

      return s;
    }

    @Override
    public Object fromText(
        final String text,
        final boolean logError,
        final boolean suppressExceptions,
        final AbsoluteReference valueOrigin
    ) {
      String value = text;

      // Quotes plain text so it takes the JSON string branch above; null is passed on and reads as
      // the empty string.
      if (value != null && !RenrotixJson.isJsonString(value) && !RenrotixJson.isJsonArray(value)) {
        value = renrotixJson.toJson(value);
      }

      return deserializeWithOption(value, logError, suppressExceptions, valueOrigin);
    }
  },
  FILE_LINK("FileLinks", EValueType.FILE_LINKS) {
    @Override
    public Object deserializeWithOption(
        final String s,
        final boolean logError,
        final boolean suppressExceptions,
        final AbsoluteReference valueOrigin
    ) {
      // Empty input, "[]" and any text that is not a JSON array all yield a new empty list without
      // logging, so only a malformed array reaches handleException.
      if (s == null || s.isEmpty() || EMPTY_LIST.equals(s)) {
        return new ArrayList<>();
      }

      if (!RenrotixJson.isJsonArray(s)) {
        return new ArrayList<>();
      }

      try {
        // Each array entry is mapped onto a FileLinkProxy by the JSON library.
        final FileLinkProxy[] proxies = renrotixJson.fromJson(s, FileLinkProxy[].class);
        return CollectionUtils.toList(proxies);
      } catch (JsonSyntaxException e) {
        final String message =
            "Invalid JSON: Could not parse " + getTitle() + ": '" + s + "' (" + e.getMessage() + ")";
        final Object defaultValue = new ArrayList<>();
        return handleException(logError, message, e, defaultValue, s, this, suppressExceptions, valueOrigin);
      }
    }

    @Override
    public String serialize(final Object s) {
      // Null or the empty string is stored as "[]"; everything else, including a list of proxies,
      // is written as JSON.
      if (s == null || "".equals(s)) {
        return EMPTY_LIST;
      }
      return renrotixJson.toJson(s);
    }
  },
  EMAIL_FILE("EmailFiles", EValueType.EMAIL_FILES) {
    @Override
    public Object deserializeWithOption(
        final String s,
        final boolean logError,
        final boolean suppressExceptions,
        final AbsoluteReference valueOrigin
    ) {
      // Same rules as FILE_LINK, but entries are mapped onto EMailLinkProxy; writing goes through
      // FILE_LINK.serialize.
      if (s == null || s.isEmpty() || EMPTY_LIST.equals(s)) {
        return new ArrayList<>();
      }

      if (!RenrotixJson.isJsonArray(s)) {
        return new ArrayList<>();
      }

      try {
        final EMailLinkProxy[] proxies = renrotixJson.fromJson(s, EMailLinkProxy[].class);
        return CollectionUtils.toList(proxies);
      } catch (JsonSyntaxException e) {
        final String message =
            "Invalid JSON: Could not parse " + getTitle() + ": '" + s + "' (" + e.getMessage() + ")";
        final Object defaultValue = new ArrayList<>();
        return handleException(logError, message, e, defaultValue, s, this, suppressExceptions, valueOrigin);
      }
    }

    @Override
    public String serialize(final Object s) {
      return FILE_LINK.serialize(s);
    }
  },
  ELEMENT_LINK("ElementLinks", EValueType.ELEMENT_LINKS) {
    @Override
    public Object deserializeWithOption(
        final String s,
        final boolean logError,
        final boolean suppressExceptions,
        final AbsoluteReference valueOrigin
    ) {
      if (s == null || s.isEmpty() || EMPTY_LIST.equals(s)) {
        return new ArrayList<>();
      }

      // Unlike the file types, non-array text is an error here, and its suppressed default is null
      // rather than an empty list.
      if (!RenrotixJson.isJsonArray(s)) {
        final String message = "Could not read " + getTitle() + ": " + s;
        return handleException(logError, message, null, null, s, this, suppressExceptions, valueOrigin);
      }

      try {
        final Locator[] proxies = renrotixJson.fromJson(s, Locator[].class);
        return CollectionUtils.toList(proxies);
      } catch (JsonSyntaxException e) {
        final String message =
            "Invalid JSON: Could not parse " + getTitle() + ": '" + s + "' (" + e.getMessage() + ")";
        // A malformed array, by contrast, falls back to an empty list when suppressed.
        final Object defaultValue = new ArrayList<>();
        return handleException(logError, message, e, defaultValue, s, this, suppressExceptions, valueOrigin);
      }
    }

    @Override
    public String serialize(final Object s) {
      // Null or the empty string is stored as "[]" so that it reads back as an empty list.
      if (s == null || "".equals(s)) {
        return EMPTY_LIST;
      }
      return super.serialize(s);
    }
  },
  CONNECTION_BUTTON("ConnectionButton", EValueType.ELEMENT_LINKS) {
    @Override
    public Object deserializeWithOption(
        final String s,
        final boolean logError,
        final boolean suppressExceptions,
        final AbsoluteReference valueOrigin
    ) {
      // Connection buttons hold element links; errors report the ElementLinks title and type.
      return ELEMENT_LINK.deserializeWithOption(s, logError, suppressExceptions, valueOrigin);
    }

    @Override
    public String serialize(final Object s) {
      return ELEMENT_LINK.serialize(s);
    }
  },
  COPY_BUTTON("CopyButton", EValueType.COPY_BUTTON) {
    // There is no serialize override, so the base serialize writes the proxy with renrotixJson.
    @Override
    public Object deserializeWithOption(
        final String s,
        final boolean logError,
        final boolean suppressExceptions,
        final AbsoluteReference valueOrigin
    ) {
      // An unset copy button reads as null; anything present must be a JSON object, otherwise the
      // suppressed result is also null.
      if (s == null || s.isEmpty() || NULL_STRING.equals(s)) {
        return null;
      }

      if (!RenrotixJson.isJsonObject(s)) {
        final String message = "Could not read " + getTitle() + ": " + s;
        return handleException(logError, message, null, null, s, this, suppressExceptions, valueOrigin);
      }

      try {
        return renrotixJson.fromJson(s, CopyButtonProxy.class);
      } catch (JsonSyntaxException e) {
        final String message =
            "Invalid JSON: Could not parse " + getTitle() + ": '" + s + "' (" + e.getMessage() + ")";
        return handleException(logError, message, e, null, s, this, suppressExceptions, valueOrigin);
      }
    }
  },
  VIEW_BUTTON("ViewButton", EValueType.VIEW_BUTTON) {
    // Same reading rules as the copy button, producing a ViewButtonProxy.
    @Override
    public Object deserializeWithOption(
        final String s,
        final boolean logError,
        final boolean suppressExceptions,
        final AbsoluteReference valueOrigin
    ) {
      if (s == null || s.isEmpty() || NULL_STRING.equals(s)) {
        return null;
      }

      if (!RenrotixJson.isJsonObject(s)) {
        final String message = "Could not read " + getTitle() + ": " + s;
        return handleException(logError, message, null, null, s, this, suppressExceptions, valueOrigin);
      }

      try {
        return renrotixJson.fromJson(s, ViewButtonProxy.class);
      } catch (JsonSyntaxException e) {
        final String message =
            "Invalid JSON: Could not parse " + getTitle() + ": '" + s + "' (" + e.getMessage() + ")";
        return handleException(logError, message, e, null, s, this, suppressExceptions, valueOrigin);
      }
    }

    @Override
    public String serialize(final Object s) {
      // Only a non-empty proxy is written as JSON; null, other types and empty proxies become the
      // empty string, which reads back as null.
      if (s instanceof ViewButtonProxy && !((ViewButtonProxy) s).isEmpty()) {
        return super.serialize(s);
      }

      return "";
    }
  },
  ACTION_BUTTON("ActionButton", EValueType.ACTION_BUTTON) {
    @Override
    public Object deserializeWithOption(
        final String s,
        final boolean logError,
        final boolean suppressExceptions,
        final AbsoluteReference valueOrigin
    ) {
      // The object is kept in the generic form from RenrotixJson.genericFromJson rather than as a
      // proxy class.
      return deserializeJsonObject(s, logError, suppressExceptions, valueOrigin);
    }

    @Override
    public String serialize(final Object s) {
      // A null value becomes JSON null; otherwise the stored text is whatever toString of the
      // generic parsed object returns.
      return serializeJsonObject(s);
    }
  },
  PREVLINK("PrevLinks", EValueType.ELEMENT_LINKS) {
    @Override
    public Object deserializeWithOption(
        final String s,
        final boolean logError,
        final boolean suppressExceptions,
        final AbsoluteReference valueOrigin
    ) {
      // Previous links share the element link encoding and report errors under the ElementLinks
      // title.
      return ELEMENT_LINK.deserializeWithOption(s, logError, suppressExceptions, valueOrigin);
    }

    @Override
    public String serialize(final Object s) {
      return ELEMENT_LINK.serialize(s);
    }
  },
  NEXTLINK("NextLinks", EValueType.ELEMENT_LINKS) {
    @Override
    public Object deserializeWithOption(
        final String s,
        final boolean logError,
        final boolean suppressExceptions,
        final AbsoluteReference valueOrigin
    ) {
      // Next links share the element link encoding and report errors under the ElementLinks title.
      return ELEMENT_LINK.deserializeWithOption(s, logError, suppressExceptions, valueOrigin);
    }

    @Override
    public String serialize(final Object s) {
      return ELEMENT_LINK.serialize(s);
    }
  },
  NUMBER("Number", EValueType.NUMBER) {
    @Override
    public Object getDefaultValue() {
      // A number cell defaults to an amount of zero, the same value an empty input reads as.
      return new RenrotixAmount(0L);
    }

    @Override
    public Object deserializeWithOption(
        final String s,
        final boolean logError,
        final boolean suppressExceptions,
        final AbsoluteReference valueOrigin
    ) {
      try {
        // Empty input reads as zero, not null.
        if (s == null || s.isEmpty() || NULL_STRING.equals(s)) {
          return new RenrotixAmount(0L);
        }

        if (RenrotixJson.isJsonArray(s)) {
          // A JSON array becomes a fixed-size list view of the parsed array, so callers cannot add
          // or remove entries.
          return Arrays.asList(renrotixJson.fromJson(s, RenrotixAmount[].class));
        }

        // A JSON object is mapped directly onto the RenrotixAmount fields.
        if (RenrotixJson.isJsonObject(s)) {
          return renrotixJson.fromJson(s, RenrotixAmount.class);
        }

        try {
          // Plain text goes through parseRenrotixAmount; if that fails, the suppressed result is
          // null, whereas malformed JSON below falls back to zero.
          return parseRenrotixAmount(s);
        } catch (NumberFormatException nfe) {
          return handleException(logError, nfe.getMessage(), nfe, null, s, this, suppressExceptions, valueOrigin);
        }
      } catch (JsonSyntaxException e) {
        final String message =
            "Invalid JSON: Could not parse " + getTitle() + ": '" + s + "' (" + e.getMessage() + ")";
        final Object defaultValue = new RenrotixAmount(0L);
        return handleException(logError, message, e, defaultValue, s, this, suppressExceptions, valueOrigin);
      }
    }

    @Override
    public String toText(final Object o) throws Exception {
      // Only RenrotixAmount values have a text form, given by its toString.
      if (o instanceof RenrotixAmount) {
        return o.toString();
      }
      return "";
    }

    @Override
    public Object fromText(final String text) {
      // The one-argument fromText never logs or throws for bad numbers and yields zero instead;
      // the four-argument overload still goes through deserializeWithOption.
      try {
        return parseRenrotixAmount(text);
      } catch (NumberFormatException nfe) {
        return new RenrotixAmount(0L);
      }
    }

    private RenrotixAmount parseRenrotixAmount(final String text) {
      // Commas become decimal points and the text is trimmed, then split at the first space into
      // number and remainder: "1,5 kg" gives amount "1.5" with "kg", and "12" gives a bare amount.
      // If the constructor throws, the normalized text is handed to
      // FormulaParserFacade.parseNumber.
      final String number = text.replace(",", ".").trim();

      try {
        final int pos = number.indexOf(" ");
        if (pos < 0) {
          return new RenrotixAmount(number);
        }
        return new RenrotixAmount(number.substring(0, pos), number.substring(pos + 1));
      } catch (Exception e) {
        return FormulaParserFacade.parseNumber(number);
      }
    }
  },
  CHOICE("Choice", EValueType.CHOICE) {
    @Override
    public Object deserializeWithOption(
        final String s,
        final boolean logError,
        final boolean suppressExceptions,
        final AbsoluteReference valueOrigin
    ) {
      try {
        // Unlike STRING, only null and the JSON literal null are caught here; an empty string goes
        // on to the later branches.
        if (s == null || NULL_STRING.equals(s)) {
          return "";
        }

        if (RenrotixJson.isJsonArray(s)) {
          final String[] strings = renrotixJson.fromJson(s, String[].class);
          return CollectionUtils.toList(strings);
        }

        // A quoted JSON string is decoded but not trimmed, while unquoted text on the next path is
        // trimmed.
        if (RenrotixJson.isJsonString(s)) {
          return renrotixJson.fromJson(s, String.class);
        }

        return s.trim();
      } catch (JsonSyntaxException e) {
        final String message =
            "Invalid JSON: Could not parse " + getTitle() + ": '" + s + "' (" + e.getMessage() + ")";
        final Object defaultValue = "";
        return handleException(logError, message, e, defaultValue, s, this, suppressExceptions, valueOrigin);
      }
    }

    @Override
    public String makeCanonical(final String someRepresentation) {
      if (someRepresentation == null) {
        return "";
      }
      return someRepresentation.trim();
    }

    @Override
    public Object fromText(
        final String text,
        final boolean logError,
        final boolean suppressExceptions,
        final AbsoluteReference valueOrigin
    ) {
      String value = text;

      // Quotes plain text so the JSON string branch decodes it; input that is already a JSON
      // string or array is used as it is.
      if (value != null && !RenrotixJson.isJsonString(value) && !RenrotixJson.isJsonArray(value)) {
        value = renrotixJson.toJson(text);
      }

      return deserializeWithOption(value, logError, suppressExceptions, valueOrigin);
    }
  },
  MULTIPLE_CHOICE("MultipleChoice", EValueType.MULTIPLE_CHOICE) {
    @Override
    public Object deserializeWithOption(
        final String s,
        final boolean logError,
        final boolean suppressExceptions,
        final AbsoluteReference valueOrigin
    ) {
      try {
        // A successful read always gives a list: empty for null or the JSON literal null, all
        // entries of a JSON array, or a single trimmed entry.
        final List<String> list = new ArrayList<>();

        if (s == null || NULL_STRING.equals(s)) {
          return list;
        }

        if (RenrotixJson.isJsonArray(s)) {
          final String[] strings = renrotixJson.fromJson(s, String[].class);
          Collections.addAll(list, strings);
        } else if (RenrotixJson.isJsonString(s)) {
          // A quoted value is decoded and trimmed, and dropped if blank, so a quoted " a " gives
          // ["a"] and a quoted blank gives an empty list.
          String content = renrotixJson.fromJson(s, String.class);
          content = content.trim();

          if (!content.isEmpty()) {
            list.add(content);
          }
        } else {
          final String content = s.trim();

          if (!content.isEmpty()) {
            list.add(content);
          }
        }

        return list;
      } catch (JsonSyntaxException e) {
        final String message =
            "Invalid JSON: Could not parse " + getTitle() + ": '" + s + "' (" + e.getMessage() + ")";
        // With exceptions suppressed, malformed JSON yields the empty string rather than a list.
        final Object defaultValue = "";
        return handleException(logError, message, e, defaultValue, s, this, suppressExceptions, valueOrigin);
      }
    }

    @Override
    public String serialize(final Object s) {
      // A non-empty String becomes a one-element list, a String array or Collection supplies its
      // entries, and any other input, including null, writes an empty JSON array.
      List<String> list = new ArrayList<>(1);

      if (s instanceof String) {
        if (((String) s).length() > 0) {
          list.add((String) s);
        }
      } else if (s instanceof String[]) {
        list = Arrays.asList((String[]) s);
      } else if (s instanceof Collection) {
        list.addAll((Collection<String>) s);
      }

      // Sorting makes the stored form independent of selection order: b then a is written as
      // ["a","b"].
      Collections.sort(list);
      return renrotixJson.toJson(list);
    }
  },
  BOOLEAN("Boolean", EValueType.BOOLEAN) {
    @Override
    public Object getDefaultValue() {
      return Boolean.FALSE;
    }

    @Override
    public Object deserializeWithOption(
        final String s,
        final boolean logError,
        final boolean suppressExceptions,
        final AbsoluteReference valueOrigin
    ) {
      // A JSON array is checked first and read as a list of Booleans; if it is malformed, the
      // suppressed result is FALSE.
      if (RenrotixJson.isJsonArray(s)) {
        try {
          final Boolean[] booleans = renrotixJson.fromJson(s, Boolean[].class);
          return CollectionUtils.toList(booleans);
        } catch (JsonSyntaxException e) {
          final String message =
              "Invalid JSON: Could not parse " + getTitle() + ": '" + s + "' (" + e.getMessage() + ")";
          return handleException(logError, message, e, Boolean.FALSE, s, this, suppressExceptions, valueOrigin);
        }
      }

      // Null, empty, "false" and "0" read as FALSE, and "true" and "1" as TRUE; any other text is
      // an error whose suppressed default is also FALSE, so a boolean never reads as null.
      if (s == null || s.isEmpty() || "false".equals(s) || "0".equals(s)) {
        return Boolean.FALSE;
      }

      if ("true".equals(s) || "1".equals(s)) {
        return Boolean.TRUE;
      }

      return handleException(
          logError, "Could not read " + getTitle() + ": " + s, null, Boolean.FALSE, s, this, suppressExceptions,
          valueOrigin
      );
    }

    @Override
    public boolean isNotSet(final String value) {
      return EMPTY_LIST.equals(value);
    }

    @Override
    public String serialize(final Object s) {
      Boolean bool = Boolean.FALSE;

      // Only the strings "true" and "1" or a Boolean yield true; the Integer 1, "yes" and null are
      // all written as false.
      if ("true".equals(s) || "1".equals(s)) {
        bool = Boolean.TRUE;
      } else if (s instanceof Boolean) {
        bool = (Boolean) s;
      } else if (s instanceof Collection) {
        // Each collection entry goes through the same rules, so a list of "1", null and TRUE is
        // written as [true,false,true].
        final ArrayList<Object> list = new ArrayList<>(((Collection<?>) s).size());

        for (Object item : (Collection<Object>) s) {
          Boolean boolTmp = Boolean.FALSE;

          if ("true".equals(item) || "1".equals(item)) {
            boolTmp = Boolean.TRUE;
          } else if (item instanceof Boolean) {
            boolTmp = (Boolean) item;
          }
          list.add(boolTmp);
        }

        return renrotixJson.toJson(list);
      }

      return renrotixJson.toJson(bool);
    }
  },
  SPREADSHEET_FILE("SpreadsheetFile", EValueType.FILE_LINKS) {
    @Override
    public Object deserializeWithOption(
        final String s,
        final boolean logError,
        final boolean suppressExceptions,
        final AbsoluteReference valueOrigin
    ) {
      // Spreadsheet files are stored as file links and report errors under the FileLinks title.
      return FILE_LINK.deserializeWithOption(s, logError, suppressExceptions, valueOrigin);
    }

    @Override
    public String serialize(final Object s) {
      return FILE_LINK.serialize(s);
    }
  },

  SIGNATURE("Signature", EValueType.ELEMENT_LINKS) {
    @Override
    public Object deserializeWithOption(
        final String s,
        final boolean logError,
        final boolean suppressExceptions,
        final AbsoluteReference valueOrigin
    ) {
      // Anything that is not a JSON object, null included, reads as a new empty SignatureProxy
      // instead of null.
      if (!RenrotixJson.isJsonObject(s)) {
        return new SignatureProxy();
      }

      try {
        return renrotixJson.fromJson(s, SignatureProxy.class);
      } catch (JsonSyntaxException e) {
        final String message =
            "Invalid JSON: Could not parse " + getTitle() + ": '" + s + "' (" + e.getMessage() + ")";
        final Object defaultValue = new SignatureProxy();
        return handleException(logError, message, e, defaultValue, s, this, suppressExceptions, valueOrigin);
      }
    }

    @Override
    public String serialize(final Object s) {
      // Only a non-empty signature is written; otherwise the base serializer writes JSON null.
      if (s instanceof SignatureProxy && !((SignatureProxy) s).isEmpty()) {
        return super.serialize(s);
      }

      return super.serialize(null);
    }

    @Override
    public boolean isNotSet(final String value) {
      // deserialize suppresses exceptions, and for non-object or malformed input the branches
      // above return an empty SignatureProxy, so those inputs count as not set.
      final SignatureProxy signature = (SignatureProxy) deserialize(value);
      return signature.isEmpty();
    }
  },
  EMAIL_LINK("Email", EValueType.STRING) {
    // no special handling
  },
  LABEL("Label", EValueType.NONE) {
    // no special handling
  },
  // The following types carry no value of their own and serialize to an empty string.
  MATRIX("Matrix", EValueType.NONE) {
    @Override
    public String serialize(final Object s) {
      return "";
    }

    @Override
    public Object deserializeWithOption(
        final String s,
        final boolean logError,
        final boolean suppressExceptions,
        final AbsoluteReference valueOrigin
    ) {
      // Any stored text, even malformed, reads back as the empty string, so no error is ever
      // raised for a matrix.
      return "";
    }
  },
  USER_SELECTED_LINKS("UserSelectedLinks", EValueType.NONE) {
    @Override
    public String serialize(final Object s) {
      return "";
    }

    @Override
    public Object deserializeWithOption(
        final String s,
        final boolean logError,
        final boolean suppressExceptions,
        final AbsoluteReference valueOrigin
    ) {
      // The stored text is ignored and the empty string returned without any parsing.
      return "";
    }
  },
  TABLE("Table", EValueType.NONE) {
    @Override
    public String serialize(final Object s) {
      return "";
    }

    @Override
    public Object deserializeWithOption(
        final String s,
        final boolean logError,
        final boolean suppressExceptions,
        final AbsoluteReference valueOrigin
    ) {
      // The stored text is ignored and the empty string returned without any parsing.
      return "";
    }
  },
  FILE_REVIEW("FileReview", EValueType.FILE_REVIEW) {
    @Override
    public Object deserializeWithOption(
        final String s,
        final boolean logError,
        final boolean suppressExceptions,
        final AbsoluteReference valueOrigin
    ) {
      // An unset review reads as null; present text must be a JSON object, otherwise the
      // suppressed result is null.
      if (s == null || s.isEmpty() || NULL_STRING.equals(s)) {
        return null;
      }

      if (!RenrotixJson.isJsonObject(s)) {
        final String message = "Could not read " + getTitle() + ": " + s;
        return handleException(logError, message, null, null, s, this, suppressExceptions, valueOrigin);
      }
      try {
        return renrotixJson.fromJson(s, FileReviewProxy.class);
      } catch (JsonSyntaxException e) {
        final String message =
            "Invalid JSON: Could not parse " + getTitle() + ": '" + s + "' (" + e.getMessage() + ")";
        return handleException(logError, message, e, null, s, this, suppressExceptions, valueOrigin);
      }
    }

    @Override
    public String serialize(final Object s) {
      if (s instanceof FileReviewProxy) {
        return super.serialize(s);
      }
      // A String is taken as already serialized and passed through without validation; every other
      // non-proxy value becomes JSON null.
      if (s instanceof String) {
        return (String) s;
      }

      return super.serialize(null);
    }
  };

  // The JSON literal null, which most types treat the same as empty input.
  private static final String NULL_STRING = "null";
  // The JSON encoding of an empty string, checked by isNotSet.
  private static final String EMPTY_STRING = "\"\"";
  // The empty JSON array: the stored form of an empty list and, for BOOLEAN, the only unset value.
  private static final String EMPTY_LIST = "[]";
  private static final String EMPTY_MAP = "{}";

  public static Logger logger = LoggerFactory.getLogger(EDatasheetType.class);
  // Filled on first use by getTypeFor; a HashMap, so its access relies on that method being
  // synchronized.
  private static final Map<String, EDatasheetType> titleToTypeMap = new HashMap<>();

  private final String title;
  private final EValueType valueType;

  public static final List<EDatasheetType> ALL = Arrays.asList(EDatasheetType.values());

  // Drives isElementLinksType and so canBeReferencedBy; unlike ELEMENT_LINK_LIST_TYPES it also
  // holds CONNECTION_BUTTON.
  public static final Set<EDatasheetType> ELEMENT_LINKS_TYPES =
      EnumSet.of(ELEMENT_LINK, CONNECTION_BUTTON, PREVLINK, NEXTLINK, SIGNATURE);
  public static final List<EDatasheetType> ELEMENT_LINK_LIST_TYPES =
      Arrays.asList(ELEMENT_LINK, PREVLINK, NEXTLINK, SIGNATURE);
  public static final Set<EDatasheetType> BUTTON_TYPES =
      EnumSet.of(CONNECTION_BUTTON, COPY_BUTTON, VIEW_BUTTON, ACTION_BUTTON);
  public static final Set<EDatasheetType> HAS_BUTTON_DEFINITION =
      EnumSet.of(CONNECTION_BUTTON, COPY_BUTTON, VIEW_BUTTON, ACTION_BUTTON, SIGNATURE);
  public static final Set<EDatasheetType> NEEDS_BUTTON_DEFINITION =
      EnumSet.of(CONNECTION_BUTTON, COPY_BUTTON, ACTION_BUTTON, SIGNATURE);
  public static final List<EDatasheetType> FILE_TYPES =
      Arrays.asList(FILE_LINK, IMAGE, SPREADSHEET_FILE, EMAIL_FILE);
  public static final Set<EDatasheetType> FILE_TYPES_WITH_MAX_CARDINALITY_ONE =
      EnumSet.of(IMAGE, SPREADSHEET_FILE);
  // Excludes EMAIL_FILE, so withFileLinks is false for e-mail files although hasFiles is true.
  public static final Set<EDatasheetType> FILE_LINK_TYPES =
      EnumSet.of(FILE_LINK, IMAGE, SPREADSHEET_FILE);

  // Drives hasStringValue; any two members may reference each other through canBeReferencedBy.
  public static final Set<EDatasheetType> STRING_TYPES =
      EnumSet.of(STRING, RICHTEXT, EXTERNAL_LINK, CHOICE, MULTIPLE_CHOICE, EMAIL_LINK);
  public static final Set<EDatasheetType> CONTAINER_TYPES =
      EnumSet.of(MATRIX, USER_SELECTED_LINKS, TABLE, FILE_REVIEW);

  public static final Set<EDatasheetType> BOOL_TYPES = EnumSet.of(BOOLEAN, CONDITION);
  public static final Set<EDatasheetType> CONDITIONAL_TYPES =
      EnumSet.of(BOOLEAN, CONDITION, TRAFFIC_LIGHT);

  public static final List<EDatasheetType> CHOICE_TYPE_LIST = List.of(CHOICE, MULTIPLE_CHOICE);
  // EnumSet.copyOf needs a non-empty list when given a plain collection, which CHOICE_TYPE_LIST
  // always is.
  public static final Set<EDatasheetType> CHOICE_TYPES = EnumSet.copyOf(CHOICE_TYPE_LIST);

  public static final Set<EDatasheetType> HAS_PRINTABLE_VALUE =
      EnumSet.of(STRING, RICHTEXT, DATE, CONDITION, TRAFFIC_LIGHT, IMAGE, EXTERNAL_LINK,
          FILE_LINK, EMAIL_FILE, ELEMENT_LINK, CONNECTION_BUTTON, PREVLINK, NEXTLINK, NUMBER,
          CHOICE, MULTIPLE_CHOICE, BOOLEAN, SPREADSHEET_FILE, SIGNATURE, EMAIL_LINK);

  public static final Set<EDatasheetType> VERSIONABLE =
      EnumSet.of(STRING, RICHTEXT, DATE, CONDITION, TRAFFIC_LIGHT, IMAGE, EXTERNAL_LINK, FILE_LINK, EMAIL_FILE,
          ELEMENT_LINK, PREVLINK, NEXTLINK, NUMBER, CHOICE, MULTIPLE_CHOICE, BOOLEAN, SPREADSHEET_FILE, SIGNATURE,
          EMAIL_LINK, MATRIX, USER_SELECTED_LINKS, TABLE, FILE_REVIEW);

  public static final Set<EDatasheetType> FORMULA_ONLY =
      EnumSet.of(CONDITION, TRAFFIC_LIGHT, ELEMENT_LINK, CONNECTION_BUTTON, COPY_BUTTON, VIEW_BUTTON, PREVLINK, NEXTLINK);

  public static final Set<EDatasheetType> IDENTIFIER_TYPES = EnumSet.of(STRING);

  // Types without a value
  public static final Set<EDatasheetType> TYPES_WITHOUT_VALUE = EnumSet.of(LABEL, MATRIX, USER_SELECTED_LINKS, TABLE);
  // Types whose value is represented as a JSON object
  public static final Set<EDatasheetType> HAS_JSON_VALUE = EnumSet.of(ACTION_BUTTON, FILE_REVIEW);
  public static final Set<EDatasheetType> HAS_VARIABLE_HEIGHT =
      EnumSet.of(STRING, RICHTEXT, IMAGE, FILE_LINK, EMAIL_FILE, ELEMENT_LINK, PREVLINK, NEXTLINK, CHOICE,
          MULTIPLE_CHOICE, SIGNATURE, USER_SELECTED_LINKS, TABLE, FILE_REVIEW);
  public static final Set<EDatasheetType> CAN_BE_LOCKED =
      EnumSet.of(
          STRING, RICHTEXT, DATE, IMAGE, EXTERNAL_LINK, FILE_LINK, EMAIL_FILE, NUMBER, CHOICE, MULTIPLE_CHOICE, BOOLEAN,
          SPREADSHEET_FILE, SIGNATURE, EMAIL_LINK, USER_SELECTED_LINKS, TABLE, FILE_REVIEW
      );
  public static final Set<EDatasheetType> CAN_BE_OPTIONAL =
      EnumSet.of(
          STRING, RICHTEXT, DATE, IMAGE, EXTERNAL_LINK, FILE_LINK, EMAIL_FILE, NUMBER, CHOICE, MULTIPLE_CHOICE, BOOLEAN,
          SPREADSHEET_FILE, SIGNATURE, EMAIL_LINK, USER_SELECTED_LINKS, TABLE, FILE_REVIEW
      );
  public static final Set<EDatasheetType> CAN_BE_REQUIRED =
      EnumSet.of(
          STRING, RICHTEXT, DATE, IMAGE, EXTERNAL_LINK, FILE_LINK, EMAIL_FILE, NUMBER, CHOICE, MULTIPLE_CHOICE, BOOLEAN,
          SPREADSHEET_FILE, EMAIL_LINK
      );
  public static final Set<EDatasheetType> CAN_BE_TABLE_COLUMN =
      EnumSet.of(STRING, DATE, NUMBER, CHOICE, BOOLEAN);
  public static final Set<EDatasheetType> CAN_BE_MATRIX_CELL = EnumSet.of(STRING, DATE, CONDITION, TRAFFIC_LIGHT, EXTERNAL_LINK,
      ELEMENT_LINK, CONNECTION_BUTTON, COPY_BUTTON, VIEW_BUTTON, ACTION_BUTTON, PREVLINK, NEXTLINK, NUMBER, CHOICE, BOOLEAN, SPREADSHEET_FILE, EMAIL_LINK, LABEL);

  public static final Set<EDatasheetType> TYPES_WITH_AMBIGUOUS_TITLE =
      EnumSet.of(LABEL, MATRIX, USER_SELECTED_LINKS, TABLE, COPY_BUTTON, VIEW_BUTTON, ACTION_BUTTON);
  // Static fields initialize in textual order, and invert iterates ALL, so ALL must stay declared
  // above every field built with invert.
  public static final List<EDatasheetType> TYPES_WITH_UNIQUE_TITLE = invert(TYPES_WITH_AMBIGUOUS_TITLE);

  public static final Set<EDatasheetType> TYPES_LOCKED_BY_DEFAULT =
      EnumSet.of(ACTION_BUTTON, CONDITION, CONNECTION_BUTTON, COPY_BUTTON, ELEMENT_LINK, NEXTLINK, VIEW_BUTTON,
          PREVLINK, TRAFFIC_LIGHT, USER_SELECTED_LINKS, FILE_REVIEW);

  // Everything except types without value, buttons, BOOLEAN, CONDITION and TRAFFIC_LIGHT, in
  // declaration order; duplicates in the concatenation would not matter because invert only tests
  // membership.
  public static final List<EDatasheetType> INDEXABLE_TYPES = invert(CollectionUtils.concatenate(TYPES_WITHOUT_VALUE, BUTTON_TYPES, BOOL_TYPES, Collections.singletonList(TRAFFIC_LIGHT)));
  // Inverting again gives back exactly the excluded types as an EnumSet.
  public static final Set<EDatasheetType> NOT_INDEXABLE_TYPES = EnumSet.copyOf(invert(INDEXABLE_TYPES));

  public static final Set<EDatasheetType> SIGNATURE_RELEVANT = EnumSet.of(BOOLEAN, CHOICE, CONDITION, DATE,
      ELEMENT_LINK, EMAIL_LINK, EMAIL_FILE, EXTERNAL_LINK, FILE_LINK, IMAGE, MULTIPLE_CHOICE, NEXTLINK, NUMBER, PREVLINK,
      RICHTEXT, SPREADSHEET_FILE, STRING, TRAFFIC_LIGHT);

  public static final List<EDatasheetType> TYPES_FOR_TABLEVIEW = Arrays.asList(ACTION_BUTTON, BOOLEAN, CHOICE, CONDITION, CONNECTION_BUTTON, COPY_BUTTON,
      DATE, ELEMENT_LINK, EMAIL_LINK, EXTERNAL_LINK, FILE_LINK, IMAGE, MULTIPLE_CHOICE, NEXTLINK, NUMBER, PREVLINK,
      SIGNATURE, SPREADSHEET_FILE, STRING, TRAFFIC_LIGHT, VIEW_BUTTON);

  public static final Set<EDatasheetType> SORTABLE = EnumSet.of(BOOLEAN, CHOICE, CONDITION, DATE,
      ELEMENT_LINK, EMAIL_LINK, EXTERNAL_LINK, FILE_LINK, IMAGE, MULTIPLE_CHOICE, NEXTLINK, NUMBER, PREVLINK,
      RICHTEXT, SPREADSHEET_FILE, STRING, TRAFFIC_LIGHT, EMAIL_FILE);

  public static final Set<EDatasheetType> TYPES_FOR_USL_SOURCE = EnumSet.of(CONNECTION_BUTTON, ELEMENT_LINK);
  public static final Set<EDatasheetType> TYPES_FOR_USL_TARGET = EnumSet.of(ELEMENT_LINK, NEXTLINK, PREVLINK);
  public static final Set<EDatasheetType> TYPES_FOR_ACTION_BUTTON_GENERATE_REPORT = EnumSet.of(BOOLEAN,
  CHOICE,DATE, EMAIL_LINK, EXTERNAL_LINK, NUMBER, RICHTEXT, STRING);
  public static final List<EDatasheetType> TYPES_FOR_ACTION_BUTTON_PARAMS = Arrays.asList(BOOLEAN, CHOICE, DATE,
  MULTIPLE_CHOICE, NUMBER, STRING);

  // Assigned after every constant and set above, so no static initializer above may call serialize
  // or deserialize; methods called after class initialization always see it set.
  private static final IRenrotixJson renrotixJson = RenrotixJson.createForCurrent();

  private static Object handleException(
      final boolean logError,
      final String message,
      final Exception exception,
      final Object defaultValue,
      final String nonconvertibleContent,
      final EDatasheetType targetType,
      final boolean suppressException,
      final AbsoluteReference valueOrigin
  ) throws RenrotixUserException {
    // The stack trace is logged, after StackTraceUtils.deepSanitize, only when an exception exists
    // and will be thrown; suppressed failures log just the message.
    if (logError) {
      if (!suppressException && exception != null) {
        logger.warn(message, StackTraceUtils.deepSanitize(exception));
      } else {
        logger.warn(message);
      }
    }

    // When not suppressed, this throws a RenrotixUserException carrying a consistency problem for the
    // value origin, the offending text and the target type. defaultValue is then unused.
    if (!suppressException) {
      throw new RenrotixUserException(
          UserErrorCode.DATASHEET_GENERAL_ERROR,
          ConsistencyProblem.createForScalarValueEntry(
              UserErrorCode.ENTRY_VALUE_ERROR,
              valueOrigin,
              nonconvertibleContent,
              targetType
          )
      );
    }

    // Reached only when exceptions are suppressed; the caller receives the per-type default, which
    // may be null.
    return defaultValue;
  }

  EDatasheetType(final String title, final EValueType valueType) {
    this.title = title;
    this.valueType = valueType;
  }

  public String getTitle() {
    return title;
  }

  // Logs failures but never throws and has no origin, so unreadable text quietly becomes the
  // type's default.
  public final Object deserialize(final String s) {
    return deserializeWithOption(s, true, true, null);
  }

  // Throws RenrotixUserException on unreadable input, with the origin attached to the consistency
  // problem.
  public final Object deserializeWithUnsuppressedExceptions(final String s, final AbsoluteReference valueOrigin) {
    return deserializeWithOption(s, true, false, valueOrigin);
  }

  public Object deserializeWithOption(
      final String s,
      final boolean logError,
      final boolean suppressExceptions,
      final AbsoluteReference valueOrigin
  ) {
    // Used by types without their own reader, EMAIL_LINK and LABEL among them: null reads as the
    // empty string, other text is parsed into a generic JSON value, and a parse failure gives null
    // when suppressed.
    if (s == null) {
      return "";
    }
    try {
      return renrotixJson.fromJson(s, Object.class);
    } catch (JsonSyntaxException e) {
      return handleException(
          logError, "Could not read copy button: " + s, e, null, s, this, suppressExceptions, valueOrigin
      );
    }
  }

  public String serialize(final Object s) {
    // The base writer JSON-encodes whatever object it receives, proxies included.
    return renrotixJson.toJson(s);
  }

  // Shared by RICHTEXT and EXTERNAL_LINK to decode a quoted JSON string, falling back to the empty
  // string when suppressed.
  public Object deserializeJsonString(
      final String s,
      final boolean logError,
      final boolean suppressExceptions,
      final AbsoluteReference valueOrigin
  ) {
    try {
      return renrotixJson.fromJson(s, String.class);
    } catch (JsonSyntaxException e) {
      final String message =
          "Invalid JSON: Could not parse " + getTitle() + ": '" + s + "' (" + e.getMessage() + ")";
      final Object defaultValue = "";
      return handleException(logError, message, e, defaultValue, s, this, suppressExceptions, valueOrigin);
    }
  }

  // Shared reader for types held as generic JSON objects: empty input or the JSON literal null
  // give null, non-object text is an error with a null default, and valid objects come from
  // RenrotixJson.genericFromJson.
  public Object deserializeJsonObject(
      final String s,
      final boolean logError,
      final boolean suppressExceptions,
      final AbsoluteReference valueOrigin
  ) {
    if (s == null || s.isEmpty() || NULL_STRING.equals(s)) {
      return null;
    }

    if (!RenrotixJson.isJsonObject(s)) {
      final String message = "Could not read " + getTitle() + ": " + s;
      return handleException(logError, message, null, null, s, this, suppressExceptions, valueOrigin);
    }
    try {
      return RenrotixJson.genericFromJson(s);
    } catch (JsonSyntaxException e) {
      final String message =
          "Invalid JSON: Could not parse " + getTitle() + ": '" + s + "' (" + e.getMessage() + ")";
      return handleException(logError, message, e, null, s, this, suppressExceptions, valueOrigin);
    }
  }

  // Counterpart of deserializeJsonObject; the object's toString is trusted to produce the stored
  // JSON.
  public String serializeJsonObject(final Object s) {
    if (s == null) {
      return renrotixJson.toJson(null);
    }
    return s.toString();
  }

  // Compatibility is not symmetric: IMAGE can be referenced by FILE_LINK, but FILE_LINK cannot be
  // referenced by IMAGE. BOOLEAN and CONDITION accept each other, while TRAFFIC_LIGHT and NUMBER
  // match only themselves.
  public boolean canBeReferencedBy(final EDatasheetType type) {
    return this == type
        || (this.hasStringValue() && type.hasStringValue())
        || (this.isElementLinksType() && type.isElementLinksType())
        || (withFileLinks() && type == FILE_LINK)
        || (this.hasBoolValue() && type.hasBoolValue());
  }

  public EValueType getValueType() {
    return valueType;
  }

  public Object fromText(
      final String s, boolean logError, boolean suppressExceptions, AbsoluteReference valueOrigin
  ) {
    // Types that do not override fromText treat text exactly like stored values.
    return deserializeWithOption(s, logError, suppressExceptions, valueOrigin);
  }

  public Object fromText(final String text) {
    // Silent variant: no logging, exceptions suppressed, no origin.
    return fromText(text, false, true, null);
  }

  public String toText(final Object o) throws Exception {
    // Only STRING, DATE and NUMBER override toText; every other type throws this checked
    // exception.
    throw new Exception(title + " does not support toText()");
  }

  public Object getDefaultValue() {
    // Reads a null input through the type's own reader: "" for STRING, null for DATE and
    // CONDITION, an empty list for FILE_LINK, an empty proxy for SIGNATURE; NUMBER and BOOLEAN
    // override this.
    return deserialize(null);
  }

  public String getSerializedDefaultValue() {
    // The default is written back through the type's serializer: FILE_LINK gives "[]", CONDITION
    // turns its null default into "[]", and VIEW_BUTTON gives the empty string.
    return serialize(getDefaultValue());
  }

  @Override
  public String toString() {
    return title;
  }

  public String makeCanonical(final String someRepresentation) {
    return makeCanonical(someRepresentation, false, true, null);
  }

  public String makeCanonical(
      final String someRepresentation,
      final boolean logError,
      final boolean suppress,
      final AbsoluteReference valueOrigin
  ) {
    // Normalizes through a read and write round trip, so equivalent inputs store alike: for
    // BOOLEAN, "1" and "true" both become the JSON form of TRUE.
    return serialize(deserializeWithOption(someRepresentation, logError, suppress, valueOrigin));
  }

  public boolean isNotSet(final String value) {
    // The generic unset test: null, empty, JSON null, a quoted empty string, "[]" or "{}"; BOOLEAN
    // and SIGNATURE replace it.
    return value == null ||
        value.isEmpty() ||
        NULL_STRING.equals(value) ||
        EMPTY_STRING.equals(value) ||
        EMPTY_LIST.equals(value) ||
        EMPTY_MAP.equals(value);
  }

  public boolean hasPrintableValue() {
    return HAS_PRINTABLE_VALUE.contains(this);
  }

  public boolean isVersionable() {
    return VERSIONABLE.contains(this);
  }

  public boolean isFormulaOnlyType() {
    return FORMULA_ONLY.contains(this);
  }

  public boolean hasNoValue() {
    return TYPES_WITHOUT_VALUE.contains(this);
  }

  public boolean hasJsonValue() {
    return HAS_JSON_VALUE.contains(this);
  }

  public boolean withAmbiguousTitle() {
    return TYPES_WITH_AMBIGUOUS_TITLE.contains(this);
  }

  public boolean withUniqueTitle() {
    return !withAmbiguousTitle();
  }

  public boolean ignoresRequired() {
    // Types without a value are the ones the required flag does not apply to.
    return hasNoValue();
  }

  public boolean isElementLinksType() {
    return ELEMENT_LINKS_TYPES.contains(this);
  }

  public boolean hasStringValue() {
    return STRING_TYPES.contains(this);
  }

  public boolean hasBoolValue() {
    return BOOL_TYPES.contains(this);
  }

  public boolean isContainer() {
    return CONTAINER_TYPES.contains(this);
  }

  public boolean isConditional() {
    return CONDITIONAL_TYPES.contains(this);
  }

  public boolean isButton() {
    return BUTTON_TYPES.contains(this);
  }

  public boolean hasButtonDefinition() {
    return HAS_BUTTON_DEFINITION.contains(this);
  }

  public boolean needsButtonDefinition() {
    return NEEDS_BUTTON_DEFINITION.contains(this);
  }

  public boolean canBeTableColumn() {
    return CAN_BE_TABLE_COLUMN.contains(this);
  }

  public boolean canBeMatrixCell() {
    return CAN_BE_MATRIX_CELL.contains(this);
  }

  public boolean canBeLocked() {
    return CAN_BE_LOCKED.contains(this);
  }

  public boolean canBeOptional() {
    return CAN_BE_OPTIONAL.contains(this);
  }

  public boolean canBeRequired() {
    return CAN_BE_REQUIRED.contains(this);
  }

  public boolean hasFiles() {
    return FILE_TYPES.contains(this);
  }

  public boolean withFileLinks() {
    return FILE_LINK_TYPES.contains(this);
  }

  public boolean isHasVariableHeight() {
    return HAS_VARIABLE_HEIGHT.contains(this);
  }

  public String getId() {
    // The id is the title, so it also holds the PortfolioButton alias only through getTypeFor and
    // not here.
    return getTitle();
  }

  // Synchronized so that the one-time filling of the shared HashMap and later lookups do not race.
  public static synchronized EDatasheetType getTypeFor(final String s) {
    if (titleToTypeMap.isEmpty()) {
      for (EDatasheetType type : values()) {
        // Titles are distinct across constants, so no entry overwrites another.
        titleToTypeMap.put(type.title, type);
      }
      // alternative title that maps to the view button
      titleToTypeMap.put("PortfolioButton", VIEW_BUTTON);
    }

    // A null or unknown title finds no entry.
    EDatasheetType type = titleToTypeMap.get(s);
    if (type != null) {
      return type;
    }

    logger.warn("Unknown datasheet type: " + s + "! Use fallback String type");
    // Unknown titles never fail: they log a warning and become STRING.
    return STRING;
  }

  public static List<String> collectTitles(final Collection<EDatasheetType> types) {
    final List<String> titles = new ArrayList<>();

    for (EDatasheetType type : types) {
      // Collects display titles, such as FileLinks, in the iteration order of the given
      // collection.
      titles.add(type.title);
    }

    return titles;
  }

  public static List<String> toNameList(final Collection<EDatasheetType> types) {
    final List<String> titles = new ArrayList<>();

    for (EDatasheetType type : types) {
      // Collects constant names, such as FILE_LINK, not titles.
      titles.add(type.name());
    }

    return titles;
  }

  public static List<EDatasheetType> invert(final Collection<EDatasheetType> types) {
    final List<EDatasheetType> validTypes = new ArrayList<>();

    // Results follow declaration order; the argument is only used for membership, so a List
    // argument is scanned once per constant.
    for (EDatasheetType type : ALL) {
      if (!types.contains(type)) {
        validTypes.add(type);
      }
    }

    return validTypes;
  }
}
