/*
 * Searches a list of fans by what the user typed, using each follower's nickname or, failing that,
 * username as the name. Input beginning with 0, 1 or + is checked as a literal substring. Other
 * input is converted to its spelling through the CharacterParser singleton. That spelling is then
 * tried case-insensitively against the name's initials and then its full spelling.
 */
package com.garnovia.lawchat.buisness.person.attention;

import android.text.TextUtils;

import com.garnovia.lawchat.buisness.message.add.searchutil.FirstLetterUtil;
import com.garnovia.lawchat.model.entity.near.FansResult;
import com.garnovia.lawchat.utils.CharacterParser;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalFansSearchUtils {
	
	/**
	 * 根据输入的字符在给定的数据中查询结果
	 * @param string 用户输入
	 * @param data 数据源
	 * @return 查询结果
	 */
	public static ArrayList<FansResult.FollowEntity.Fans> searchFans(CharSequence string, List<FansResult.FollowEntity.Fans> data){
		ArrayList<FansResult.FollowEntity.Fans> matchList = new ArrayList<>();
		// Numeric-looking or plus-prefixed input is compared as typed, with no spelling step.
		if(string.toString().startsWith("0") || string.toString().startsWith("1") || string.toString().startsWith("+")){
			for(FansResult.FollowEntity.Fans fans : data){
				if(TextUtils.isEmpty(getGroupName(fans)))
					continue;
				if(getGroupName(fans).contains(string)) {
					matchList.add(fans);
				}
			}
		}else{
			CharacterParser characterParser = CharacterParser.getInstance();
			for(FansResult.FollowEntity.Fans fans : data){
				 // The key is reloaded into the singleton for each fan, since contains() leaves
				 // the parser holding the previous fan's name.
				 characterParser.setResource(string.toString());
				if(contains(fans, characterParser.getSpelling())){
					matchList.add(fans);
				}
			}
		}
		return matchList;
	}
	
	private static boolean contains(FansResult.FollowEntity.Fans fans, String key){

		// 匹配特殊符号
		String regEx = "[\\\\`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern pattern = Pattern.compile(regEx);
		Matcher m = pattern.matcher(key);
		if (m.find()) {
			ToastUtil.show("不能输入特殊字符");
			return false;
		}

		if(TextUtils.isEmpty(getGroupName(fans)))
			return false;
		boolean result = false;
		// 若关键字达到 6 个不查询首字母
        if (key.length() < 6) {
            // 首字母查找包含
            String firstLetter = FirstLetterUtil.getFirstLetter(getGroupName(fans));
            result = Pattern.compile(key, Pattern.CASE_INSENSITIVE)
					.matcher(firstLetter).find();
        }
		// Reached when the initials check failed or was skipped.
		if(!result){
			// 拼音
			CharacterParser characterParser = CharacterParser.getInstance();
			// Overwrites the shared parser's resource with this fan's name.
			characterParser.setResource(getGroupName(fans));
			result = Pattern.compile(key, Pattern.CASE_INSENSITIVE)
					.matcher(characterParser.getSpelling()).find();
		}
		return result;
    }
    
    /**
     * Returns the nickname when set, otherwise the username, otherwise an empty string, which
     * makes the fan unmatchable.
     */
    private static String getGroupName(FansResult.FollowEntity.Fans fans){
    	if(!TextUtils.isEmpty(fans.getFollower().getNickname())){
    		return fans.getFollower().getNickname();
    	}else if(!TextUtils.isEmpty(fans.getFollower().getUsername())){
    		return fans.getFollower().getUsername();
    	}
    	return "";
    }
}
