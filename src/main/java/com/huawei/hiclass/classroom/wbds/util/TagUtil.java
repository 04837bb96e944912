/*
 * Loads whiteboard tag definitions once from assets/tags.xml in the static initializer and answers
 * lookups against an in-memory map keyed by tag id. readTags walks pull-parser events: it opens a
 * WhiteBoardTag at each tag element, fills it from the child elements, and adds it to the list at
 * the matching end tag. loadTagsFromAssets then puts each parsed tag into the map. Queries return
 * tags by id or by type sorted by priority, use priorities to reorder ThreeIds lists, and turn
 * resource keys into display strings. If the asset cannot be read or parsed, the map stays empty
 * and lookups find nothing.
 */
package com.huawei.hiclass.classroom.wbds.util;

import android.content.Context;
import android.graphics.Color;
import android.util.Xml;

import com.alibaba.fastjson.JSON;
import com.huawei.hiclass.classroom.wbds.domain.ThreeIds;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardTag;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * TagUtil
 *
 */
public final class TagUtil {
    private static final String TAG = "TagUtil";

    /**
     * tagMap
     *
     */
    private static final Map<Integer, WhiteBoardTag> tagMap = new HashMap<>();

    static {
        // initialize the tags
        loadTagsFromAssets();
        Logger.debug(TAG, "static init finished, tags {0}", JSON.toJSONString(tagMap));
    }

    /**
     * initTagRefStringIdMap
     *
     */
    private static void loadTagsFromAssets() {
        // Guards against a second load, since the map is filled only here from the static block.
        if (!tagMap.isEmpty()) {
            Logger.debug(TAG, "initTagRefStringIdMap: tags config has been read already.");
            return;
        }
        // Try-with-resources closes the asset stream after parsing, whether or not parsing
        // succeeds.
        try (InputStream inputStream = ApplicationUtil.getApplication().getAssets().open("tags.xml")) {
            // fill the tag map with the parsed tags
            parseTagsFromStream(inputStream).forEach(tag -> tagMap.put(tag.getTagId(), tag));
        } catch (IOException ioException) {
            Logger.error(TAG, "readAllTagsFromXml: IOException when trying read tags from assets.");
        }
    }

    /**
     * readAllTagsFromXml
     *
     * @param inputStream inputStream
     * @return List<WhiteBoardTag>
     */
    private static List<WhiteBoardTag> parseTagsFromStream(InputStream inputStream) {
        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            // With namespaces off, getName returns element names exactly as written.
            xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            xmlPullParser.setInput(inputStream, null);
            // Moves past the document start to the root element's start tag, so readTags begins on
            // a START_TAG; unless the root is itself named tag, it is logged as not parsed.
            xmlPullParser.nextTag();

            return readTags(xmlPullParser);
        } catch (XmlPullParserException xmlPullParserException) {
            Logger.error(TAG, "readAllTagsFromXml: xml pull parser exception");
        } catch (IOException ioException) {
            Logger.error(TAG, "readAllTagsFromXml: IO exception happens");
        }

        // Parse or IO errors yield an empty list, leaving the map empty; runtime exceptions thrown
        // inside readTags are not caught here.
        return new ArrayList<>();
    }

    /**
     * readTags
     *
     * @param xmlPullParser xmlPullParser
     * @return List<WhiteBoardTag>
     * @throws IOException             IOException
     * @throws XmlPullParserException XmlPullParserException
     */
    private static List<WhiteBoardTag> readTags(XmlPullParser xmlPullParser)
            throws IOException, XmlPullParserException {
        List<WhiteBoardTag> tags = new ArrayList<>();

        int eventType = xmlPullParser.getEventType();
        // The tag being built; it is null between tag elements.
        WhiteBoardTag whiteBoardTag = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            /*
             * The eventType goes from {@link XmlPullParser#START_DOCUMENT} to {@link XmlPullParser#END_DOCUMENT}
             */
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("tag".equals(xmlPullParser.getName())) {
                        // name equals to tag means there is a new object in xml
                        whiteBoardTag = new WhiteBoardTag();
                    } else if ("id".equals(xmlPullParser.getName())) {
                        // nextText reads the element's text and leaves the parser on that
                        // element's end tag, so the next() at the bottom of the loop moves past
                        // it.
                        final int nextTagId = SafeUtil.parseSafeInt(xmlPullParser.nextText());
                        // Child elements are valid only inside a tag element; outside one,
                        // requireNonNull throws NullPointerException.
                        Objects.requireNonNull(whiteBoardTag).setTagId(nextTagId);
                    } else if ("name".equals(xmlPullParser.getName())) {
                        final String stringResource = xmlPullParser.nextText();
                        // The name element is stored as the string resource key, while
                        // name_pressed below sets the name field.
                        Objects.requireNonNull(whiteBoardTag).setStringResource(stringResource);
                    } else if ("type".equals(xmlPullParser.getName())) {
                        final int nextTagType = SafeUtil.parseSafeInt(xmlPullParser.nextText());
                        Objects.requireNonNull(whiteBoardTag).setTagType(nextTagType);
                    } else if ("color".equals(xmlPullParser.getName())) {
                        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                        // IllegalArgumentException for anything else.
                        final int nextTagColor = Color.parseColor(xmlPullParser.nextText());
                        Objects.requireNonNull(whiteBoardTag).setColor(nextTagColor);
                    } else if ("priority".equals(xmlPullParser.getName())) {
                        final int nextTagPriority = SafeUtil.parseSafeInt(xmlPullParser.nextText());
                        Objects.requireNonNull(whiteBoardTag).setPriority(nextTagPriority);
                    } else if ("name_pressed".equals(xmlPullParser.getName())) {
                        final String nextTagName = xmlPullParser.nextText();
                        Objects.requireNonNull(whiteBoardTag).setName(nextTagName);
                    } else {
                        Logger.warn(TAG, "readTags: tag {0} will not be parsed.", xmlPullParser.getName());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    /*
                     * Happens after {@link XmlPullParser#START_TAG}
                     */
                    if ("tag".equals(xmlPullParser.getName())) {
                        // The tag is added at its own end tag, after all its child elements have
                        // been applied.
                        tags.add(whiteBoardTag);

                        // end of the current tag element
                        whiteBoardTag = null;
                    }
                    break;
                default:
                    // other event types are ignored
                    break;
            }

            // traverse to the next event
            eventType = xmlPullParser.next();
        }

        Logger.debug(TAG, "readTags: tags {0}", JSON.toJSONString(tags));
        return tags;
    }

    /**
     * getStringByResKey
     *
     * @param context     context
     * @param resourceKey resourceKey
     * @return String
     */
    public static String getStringByResKey(Context context, String resourceKey) {
        // getIdentifier returns 0 for an unknown key, and getString(0) then throws
        // Resources.NotFoundException; the lookup uses the application's package name, not the
        // context's.
        int id = context.getResources().getIdentifier(resourceKey, "string", ApplicationUtil.getApplication().getPackageName());
        return context.getResources().getString(id);
    }

    /**
     * Returns the tag with id 0 configured in assets/tags.xml.
     *
     * @return WhiteBoardTag
     */
    public static WhiteBoardTag getDefaultTag() {
        // Null when no tag with id 0 was loaded.
        return tagMap.get(0);
    }

    /**
     * getTagById
     *
     * @param tagId tagId
     * @return WhiteBoardTag
     */
    public static Optional<WhiteBoardTag> getTagById(int tagId) {
        return Optional.ofNullable(tagMap.get(tagId));
    }

    /**
     * getTruncatedTagName
     *
     * @param context       context
     * @param resourceKey   resourceKey
     * @return String
     */
    public static String getTruncatedTagName(Context context, String resourceKey) {
        if (context == null || resourceKey == null) {
            Logger.warn(TAG, "context is null or resourceKey is null");
            return "";
        }
        int id = context.getResources().getIdentifier(resourceKey, "string", ApplicationUtil.getApplication().getPackageName());
        String displayName = context.getResources().getString(id);
        // A blank display name is returned unchanged.
        if (StringUtils.isBlankString(displayName)) {
            return displayName;
        }
        // Names of up to 7 characters are shown whole, while longer ones keep 4 characters plus an
        // ellipsis, e.g. the 8-character "Homework" becomes "Home...".
        if (displayName.length() <= 7) {
            return displayName;
        } else {
            return displayName.substring(0, 4) + "...";
        }
    }

    /**
     * getTagsByTypeExcluding
     *
     * @param wantedType   wantedType
     * @param excludedTags excludedTags
     * @return List<WhiteBoardTag>
     */
    public static List<WhiteBoardTag> getTagsByTypeExcluding(final int wantedType, final int[] excludedTags) {
        // Keeps tags of wantedType whose ids are not in excludedTags (null excludes none), then
        // sorts them by ascending priority; tags with equal priority have no defined order, since
        // they come from HashMap values.
        return tagMap.values().stream().filter(whiteBoardTag -> {
            int tagType = whiteBoardTag.getTagType();
            int currentTagId = whiteBoardTag.getTagId();
            if (tagType != wantedType) {
                return false;
            }
            if (excludedTags == null) {
                return true;
            }
            for (int excludedTag : excludedTags) {
                if (currentTagId == excludedTag) {
                    return false;
                }
            }
            return true;
        }).sorted(Comparator.comparingInt(WhiteBoardTag::getPriority)).collect(Collectors.toList());
    }

    /**
     * assignTagPriorities
     *
     * @param tagList shapeIdTagListOfOneSubSlide
     */
    public static void assignTagPriorities(List<ThreeIds> tagList) {
        // A null or empty list is left untouched.
        if (CollectionUtils.isEmpty(tagList)) {
            return;
        }

        tagList.forEach(tag -> {
            // getFirst is looked up as a tag id and getSecond is overwritten with that tag's
            // priority; entries with unknown ids keep their current second value.
            WhiteBoardTag wbTag = tagMap.get(tag.getFirst());
            if (wbTag == null) {
                return;
            }
            tag.setSecond(wbTag.getPriority());
        });

        // Sorts the caller's list in place by ascending second value, so the list must be mutable;
        // e.g. ids 3 and 5 with priorities 20 and 10 end up ordered 5, 3.
        tagList.sort(Comparator.comparingInt(ThreeIds::getSecond));
    }
}
