/*
 * Turns an Atom XML string into an APAtomFeed using Android's XmlPullParser with namespace
 * processing off. parseFeed reads the string twice with fresh parsers. The first pass, readFeed,
 * fills the feed-level fields and skips entries as unknown children. The second pass, readEntries,
 * collects entry elements through readEntry, which hands each child tag to a small reader. Each
 * reader starts on a START_TAG checked with require and leaves the parser on the matching END_TAG,
 * so the caller's next() moves past it; skip does the same for unrecognised subtrees. Errors
 * escaping a pass are logged, and the partly filled feed is still returned.
 */
package com.calletro.atom.parser;

import android.util.Xml;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.atom.model.APAtomLink;
import com.calletro.util.APLogger;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses feed xml and returns a corresponding Feed object.
 */
public class DefaultAtomFeedParser implements AtomFeedParser
{
    // Logging tag.
    private static final String TAG = DefaultAtomFeedParser.class.getSimpleName();

    // XML Namespace. Set to none.
    private static final String ns = null;

    /**
     * Created eagerly; the parser keeps no fields, and all parsing state lives in locals of the
     * static methods.
     */
    private static DefaultAtomFeedParser instance = new DefaultAtomFeedParser();

    private DefaultAtomFeedParser()
    {
    }

    public static synchronized DefaultAtomFeedParser getInstance()
    {
        return instance;
    }

    /* (non-Javadoc)
     * @see com.calletro.atom.parser.AtomFeedParser#parseFeed(java.lang.String)
     */
    @Override
    public APAtomFeed parseFeed(String feed)
    {
        // Returned even when parsing fails; an exception in the first pass also skips the second,
        // so entries are then never set.
        APAtomFeed atomFeed = new APAtomFeed();

        InputStream in = null;
        try
        {
            // Read feed's information.
            in = new ByteArrayInputStream(feed.getBytes("UTF-8"));
            XmlPullParser parser = Xml.newPullParser();
            // With namespace processing off, prefixed names such as "calletro:type" are
            // reported literally. That is why the tag names below include the prefix and ns is
            // null.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            // Moves to the root start tag, which readFeed requires to be named "feed".
            parser.nextTag();
            readFeed(parser, atomFeed);

            // Read feed's entries.
            in = new ByteArrayInputStream(feed.getBytes("UTF-8"));
            // A fresh stream and parser are needed because the first pass has already consumed the
            // input.
            parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            // readEntries does not check the root's name; it only reads the root's direct children
            // named "entry".
            parser.nextTag();
            readEntries(parser, atomFeed);
        }
        catch (Exception e)
        {
            // Any failure, such as an encoding error, malformed XML or a require mismatch, ends
            // both passes here, and only its message is logged.
            APLogger.error(TAG, e.toString());
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    APLogger.error(TAG, e.toString());
                }
            }
        }

        Gson gson = new Gson();
        // The whole feed is serialised to JSON for debug logging on every call.
        APLogger.debug(TAG, gson.toJson(atomFeed));
        return atomFeed;
    }

    //=================================================== PRIVATE ====================================================//

    // Parses the contents of a feed.
    private static void readFeed(XmlPullParser parser, APAtomFeed atomFeed) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, ns, "feed");
        // The loop ends on the feed's closing tag, because each child handler consumes input
        // through its own end tag before next() is called again.
        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }

            try
            {
                String name = parser.getName();
                if (name.equals("title"))
                {
                    atomFeed.setName(readTextTag(parser, name));
                }
                else if (name.equals("subtitle"))
                {
                    atomFeed.setSubtitle(readTextTag(parser, name));
                }
                else if (name.equals("updated"))
                {
                    atomFeed.setUpdated(readTextTag(parser, name));
                }
                else if (name.equals("author"))
                {
                    atomFeed.setAuthor(readAuthor(parser));
                }
                else if (name.equals("link"))
                {
                    atomFeed.setLink(readLink(parser));
                }
                else if (name.equals("id"))
                {
                    atomFeed.setId(readTextTag(parser, name));
                }
                else
                {
                    // Entry elements land here and are skipped; the second pass reads them.
                    skip(parser);
                }
            }
            catch (Throwable t)
            {
                // A failure in one child is printed, and the loop continues from wherever the
                // parser stopped, which may be inside that child.
                t.printStackTrace();
            }
        }
    }

    // Parses the contents of entries.
    private static void readEntries(XmlPullParser parser, APAtomFeed atomFeed) throws XmlPullParserException,
            IOException
    {
        // Entries are kept in document order.
        List<APAtomEntry> entries = new ArrayList<APAtomEntry>();

        // Starts on the root start tag, so next() walks the root's direct children and stops at
        // the root's end tag.
        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }

            String name = parser.getName();
            // Starts by looking for the entry tag
            if (name.equals("entry"))
            {
                entries.add(readEntry(parser));
            }
            else
            {
                skip(parser);
            }
        }

        atomFeed.setEntries(entries);
    }

    // Parses a single entry (post) in the XML feed.
    private static APAtomEntry readEntry(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // Fields whose tags are absent stay null; type stays null unless a calletro:type tag is
        // present.
        parser.require(XmlPullParser.START_TAG, ns, "entry");
        APAtomEntry entry = new APAtomEntry();

        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }

            try
            {
                String name = parser.getName();
                if (name.equals("title"))
                {
                    entry.setTitle(readTextTag(parser, name));
                }
                else if (name.equals("summary"))
                {
                    entry.setSummary(readTextTag(parser, name));
                }
                else if (name.equals("id"))
                {
                    entry.setId(readTextTag(parser, name));
                }
                else if (name.equals("published"))
                {
                    entry.setPublished(readTextTag(parser, name));
                }
                else if (name.equals("updated"))
                {
                    entry.setUpdated(readTextTag(parser, name));
                }
                else if (name.equals("author"))
                {
                    entry.setAuthor(readAuthor(parser));
                }
                else if (name.equals("content"))
                {
                    entry.setContent(readContent(parser));
                }
                else if (name.equals("calletro:mediaGroup"))
                {
                    // Several groups are appended in document order, which decides which one
                    // getImage finds first.
                    entry.addMediaGroup(readMediaGroup(parser));
                }
                else if (name.equals("calletro:type"))
                {
                    entry.setType(readType(parser));
                }
                else if (name.equals("link"))
                {
                    // Each link tag replaces the previous one, so only the entry's last link is
                    // kept for getShareUrl.
                    entry.setLink(readLink(parser));
                }
                else
                {
                    skip(parser);
                }
            }
            catch (Throwable t)
            {
                t.printStackTrace();
            }
        }

        return entry;
    }

    // Processes link tags in the feed.
    private static APAtomLink readLink(XmlPullParser parser) throws IOException, XmlPullParserException
    {
        // Only the rel, href and type attributes are read; a link with a child element fails the
        // END_TAG check, since nextTag lands on that child.
        APAtomLink link = new APAtomLink();

        parser.require(XmlPullParser.START_TAG, ns, "link");
        String tag = parser.getName();
        if (tag.equals("link"))
        {
            link.setRel(parser.getAttributeValue(null, "rel"));
            link.setHref(parser.getAttributeValue(null, "href"));
            link.setType(parser.getAttributeValue(null, "type"));
            parser.nextTag();
        }

        parser.require(XmlPullParser.END_TAG, ns, "link");
        return link;
    }

    // Processes author tags in the feed.
    private static String readAuthor(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        String author = "";
        parser.require(XmlPullParser.START_TAG, ns, "author");
        String tag = parser.getName();
        if (tag.equals("author"))
        {
            // Only the name child is read; other children are skipped. Without one the author
            // is "".
            while (parser.next() != XmlPullParser.END_TAG)
            {
                if (parser.getEventType() != XmlPullParser.START_TAG)
                {
                    continue;
                }

                tag = parser.getName();
                if ("name".equals(tag))
                {
                    author = readTextTag(parser, "name");
                }
                else
                {
                    skip(parser);
                }
            }
        }

        parser.require(XmlPullParser.END_TAG, ns, "author");
        return author;
    }

    // Processes type of entry in the feed.
    private static String readType(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        String type = null;
        parser.require(XmlPullParser.START_TAG, ns, "calletro:type");
        // The raw value attribute is passed to setType, which maps it to a constant; a missing
        // attribute gives null.
        type = parser.getAttributeValue(null, "value");
        // The element must be empty, since nextTag has to reach its end tag directly.
        parser.nextTag();
        parser.require(XmlPullParser.END_TAG, ns, "calletro:type");
        return type;
    }

    // Processes entry's content.
    private static APAtomEntry.Content readContent(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        parser.require(XmlPullParser.START_TAG, ns, "content");
        APAtomEntry.Content content = new APAtomEntry.Content();
        String tag = parser.getName();
        if ("content".equals(tag))
        {
            // A missing attribute gives null.
            String type = parser.getAttributeValue(null, "type");
            String src = parser.getAttributeValue(null, "src");
            content.type = type;
            content.src = src;
            // Only a single text node is read; if the first child is an element, the END_TAG check
            // throws, readEntry catches it, and the content is never set.
            content.content = readTextTag(parser, tag);
        }

        parser.require(XmlPullParser.END_TAG, ns, "content");
        return content;
    }

    // Processes media group in the feed.
    private static APAtomEntry.MediaGroup readMediaGroup(XmlPullParser parser) throws XmlPullParserException,
            IOException
    {
        parser.require(XmlPullParser.START_TAG, ns, "calletro:mediaGroup");
        APAtomEntry.MediaGroup mediaGroup = new APAtomEntry.MediaGroup();
        String tag = parser.getName();
        if ("calletro:mediaGroup".equals(tag))
        {
            // The group's type attribute becomes its key in getImageUrl and getImages_json; if it
            // is missing, the type is null.
            String type = parser.getAttributeValue(null, "type");
            mediaGroup.type = type;
            // The loop ends on the group's end tag, because readMediaItem leaves the parser on
            // each item's end tag.
            while (parser.next() != XmlPullParser.END_TAG)
            {
                if (parser.getEventType() != XmlPullParser.START_TAG)
                {
                    continue;
                }

                String name = parser.getName();
                // Starts by looking for the 'media item' tag
                if ("calletro:mediaItem".equals(name))
                {
                    mediaGroup.addMediaItem(readMediaItem(parser));
                }
            }
        }

        return mediaGroup;
    }

    // Processes media item in the feed.
    private static APAtomEntry.MediaItem readMediaItem(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        parser.require(XmlPullParser.START_TAG, ns, "calletro:mediaItem");
        APAtomEntry.MediaItem mediaItem = new APAtomEntry.MediaItem();
        String tag = parser.getName();
        if ("calletro:mediaItem".equals(tag))
        {
            String src = parser.getAttributeValue(null, "src");
            // A missing scale stays null, so the item never matches a scale in the lookup methods.
            String scale = parser.getAttributeValue(null, "scale");
            mediaItem.src = src;
            mediaItem.scale = scale;

            // Items must be empty elements, so that nextTag reaches their end tag.
            parser.nextTag();
        }

        parser.require(XmlPullParser.END_TAG, ns, "calletro:mediaItem");
        return mediaItem;
    }

    // For the tags, extracts their text values.
    private static String readTextTag(XmlPullParser parser, String tag) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, ns, tag);
        // For example, <title>News</title> returns "News", and <title/> or <title></title> returns
        // "".
        String result = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, tag);
        return result;
    }

    // For the tags, extracts their text values.
    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException
    {
        String result = "";
        // If the next event is not text, the parser is already on the element's end tag, or on a
        // child's start tag, which makes the caller's END_TAG check fail.
        if (parser.next() == XmlPullParser.TEXT)
        {
            result = parser.getText();
            // Moves to the end tag; text followed by a child element leaves the parser on that
            // child's start tag instead.
            parser.nextTag();
        }

        return result;
    }

    private static void skip(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // Must be called on a start tag, because the depth count assumes the opening tag has
        // already been consumed.
        if (parser.getEventType() != XmlPullParser.START_TAG)
        {
            throw new IllegalStateException();
        }

        // For <a><b/></a> started on <a>, the <b> start tag makes the depth 2, </b> makes it 1 and
        // </a> makes it 0, so the parser stops on </a> as the other readers do.
        int depth = 1;
        while (depth != 0)
        {
            switch (parser.next())
            {
            case XmlPullParser.END_TAG:
                depth--;
                break;
            case XmlPullParser.START_TAG:
                depth++;
                break;
            }
        }
    }
}
