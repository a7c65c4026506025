/*
 * Converts between privacy-list XML and lists of User objects. parsePrivacy walks the document
 * with a pull parser and builds one User per item element from its attributes. addUserToXml writes
 * users as deny items under a query element in the jabber:iq:privacy namespace, using the same
 * attribute names that parsePrivacy reads.
 */
package com.garnovia.lawchat.net;

import android.util.Xml;

import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.utils.NumberUtil;
import com.garnovia.lawchat.utils.UserNameUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class XmlParser {

    /**
     * 解析隐私列表
     */
    public static ArrayList<User> parsePrivacy(String str) {
        ArrayList<User> list = new ArrayList<User>();
        XmlPullParser p = Xml.newPullParser();
        ByteArrayInputStream xmlStream = new ByteArrayInputStream(str.getBytes());
        try {
            p.setInput(xmlStream, "UTF-8");
            int eventType = p.getEventType();
            User user = null;
            // Every branch advances with next(), so the loop ends at END_DOCUMENT; a parse error
            // jumps to the catch and the users collected so far are still returned.
            while (XmlPullParser.END_DOCUMENT != eventType) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        eventType = p.next();
                        break;
                    case XmlPullParser.START_TAG:
                        //进入item标签
                        if ("item".equals(p.getName())) {
                            user = new User();
                            //解析属性
                            for (int i = 0; i < p.getAttributeCount(); i++) {
                                String attr = p.getAttributeName(i);
                                if ("value".equals(attr)) {
                                    user.setUsername(p.getAttributeValue(i));
                                } else if ("nickName".equals(attr)) {
                                    user.setNickname(p.getAttributeValue(i));
                                } else if ("imgHead".equals(attr)) {
                                    user.setAvatarfile(p.getAttributeValue(i));
                                } else if ("time".equals(attr)) {
                                    user.setPrivacyTime(p.getAttributeValue(i));
                                } else if ("sex".equals(attr)) {
                                    user.setSex(p.getAttributeValue(i));
                                } else if ("level".equals(attr)) {
                                    user.setLevel(NumberUtil.getInt(p.getAttributeValue(i)));
                                }
                            }
                        }
                        eventType = p.next();
                        break;

                    case XmlPullParser.END_TAG:
                        // A user is added only when its item closes, and user is reset so a stray
                        // closing item adds nothing.
                        if ("item".equals(p.getName())) {
                            if (user != null) {
                                list.add(user);
                                user = null;
                            }
                        }
                        eventType = p.next();
                        break;
                    default:
                        eventType = p.next();
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Lets any serializer exception propagate, so the caller handles write errors.
     */
    public static String addUserToXml(ArrayList<User> users)
            throws Exception {
        final String NAMESPACE = "jabber:iq:privacy";
        //文件生成
        XmlSerializer xmlSerializer = Xml.newSerializer();
        //创建一个Byte数组输出流
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        //设置xml文件输出流的输出编码
        xmlSerializer.setOutput(byteArrayOutputStream, "UTF-8");
        xmlSerializer.startDocument("UTF-8", true);
        xmlSerializer.startTag(NAMESPACE, "query");
        xmlSerializer.startTag(null, "list");
        // All items go into one list named public, each with action deny, order 1 and type jid.
        xmlSerializer.attribute(null, "name", "public");
        for (User user : users) {
            xmlSerializer.startTag(null, "item");
            xmlSerializer.attribute(null, "action", "deny");
            xmlSerializer.attribute(null, "order", "1");
            xmlSerializer.attribute(null, "type", "jid");
            // The stored user name is expanded by UserNameUtil.getAllName before writing; the
            // other fields are concatenated with an empty string, so a null field becomes the text
            // null and level is written in decimal.
            xmlSerializer.attribute(null, "value", UserNameUtil.getAllName(user.getUsername()));
            xmlSerializer.attribute(null, "nickName", user.getNickname() + "");
            xmlSerializer.attribute(null, "imgHead", user.getAvatarfile() + "");
            xmlSerializer.attribute(null, "time", user.getPrivacyTime() + "");
            xmlSerializer.attribute(null, "sex", user.getSex() + "");
            xmlSerializer.attribute(null, "level", user.getLevel() + "");
            xmlSerializer.endTag(null, "item");
        }
        xmlSerializer.endTag(null, "list");
        xmlSerializer.endTag(NAMESPACE, "query");
        xmlSerializer.endDocument();
        // Reads the bytes after endDocument, which closes open tags and flushes the serializer's
        // pending output into the stream.
        String resule = new String(byteArrayOutputStream.toByteArray(), "UTF-8");
        byteArrayOutputStream.flush();
        byteArrayOutputStream.close();
        return resule;
    }
}
