/*
 * Stores a pushed message as a LitePal row and can encrypt or decrypt every one of its own String
 * fields in place with AES, under the single key PdaApplication.LOG_INFO_AES_KEY. The isEncrypt
 * flag records which state those fields are in. encrypt() runs only from the plain state and
 * decrypt() only from the encrypted state, and each flips the flag when it finishes, so a second
 * call in a row does nothing. Both walk the class's declared fields by reflection, so adding a
 * String field automatically brings it into encryption. In JSON, id and isEncrypt are ignored and
 * the name "id" carries messageId.
 */
package com.zaldara.pda.database;

import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.common.AESHelper;
import com.zaldara.pda.common.LogUtil;
import com.zaldara.pda.common.StringUtil;
import com.zaldara.pda.excption.BussException;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.litepal.crud.DataSupport;

/**
 * 推送消息实体类
 */
public class MpMessageInfo extends DataSupport implements Serializable{

	private static final long serialVersionUID = 1084144206896638186L;
	/**
	 * Local row key. It is ignored by JSON because the JSON name "id" belongs to messageId.
	 */
	private @JsonIgnore
	int id; //主键id
	/**
	 * Its type is boolean, not String, so the reflective loops never rewrite it. Only encrypt(),
	 * decrypt() and setEncrypt() change it.
	 */
	private @JsonIgnore
	boolean isEncrypt; //是否已加密

	private @JsonProperty("id")
	long messageId; //消息ID
	/**
	 * This field and every other String field below (title through staffNo) are replaced with
	 * ciphertext by encrypt(). Integer, Long, long, int and Date fields are left as they are.
	 */
	private String title; //消息标题
	private String content; //消息内容
	private Integer expireTime; //消息有效期
	private String sendTime; //计划发送时间(投递时间)
	private String acceptTime; //消息接收时间
	private int type; //推送拓展类型
	private Integer multiPkg; //是否为多包消息
	private String style; //通知消息样式
	private String action; //通知的动作类型
	private String custom; //自定义内容
	private long pushId; // 推送历史记录表主键id
	private String bussId; // 业务序列号
	private Integer loopInterval;	// 重复通知间隔时间
	private Integer loopTimes;		// 重复通知次数
    private Long accessId;

	private Date createTime; // 创建时间
	private String receiveMessageType;	    // 接收消息类型
	private Integer notificationActionType;		// 通知动作类型
	private String staffNo; // 该消息对应的登陆的员工工号
    
	public MpMessageInfo() {}
	
	/**
	 * Neither id nor messageId is set here, and isEncrypt starts false, so a new instance holds
	 * plain text. pushId comes third in the parameter list even though it is declared later among
	 * the fields.
	 */
	public MpMessageInfo(String title, String content,long pushId, Integer expireTime,
			String sendTime, String acceptTime, int type, Integer multiPkg, String style,
			String action, String custom, Integer loopInterval, Integer loopTimes, Long accessId, Date createTime, String bussId,
			String receiveMessageType, Integer notificationActionType, String staffNo) {
		super();
		this.title = title;
		this.content = content;
		this.expireTime = expireTime;
		this.sendTime = sendTime;
		this.acceptTime = acceptTime;
		this.type = type;
		this.multiPkg = multiPkg;
		this.style = style;
		this.action = action;
		this.custom = custom;
		this.pushId = pushId;
		this.bussId = bussId;
		this.loopInterval = loopInterval;
		this.loopTimes = loopTimes;
        this.accessId = accessId;
		this.createTime = createTime;
		this.receiveMessageType = receiveMessageType;
		this.notificationActionType = notificationActionType;
		this.staffNo = staffNo;
	}
	
	/**
	 * The int field is boxed on the way out. setId unboxes its argument, so passing null throws
	 * NullPointerException.
	 */
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
	
	public long getMessageId() {
		return messageId;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getPushId() {
		return pushId;
	}

	public void setPushId(long pushId) {
		this.pushId = pushId;
	}

	public String getBussId() {
		return bussId;
	}

	public void setBussId(String bussId) {
		this.bussId = bussId;
	}
	
	public Integer getExpireTime() {
		return expireTime;
	}
	public void setExpireTime(Integer expireTime) {
		this.expireTime = expireTime;
	}
	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	public String getAcceptTime() {
		return acceptTime;
	}
	public void setAcceptTime(String acceptTime) {
		this.acceptTime = acceptTime;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public Integer getMultiPkg() {
		return multiPkg;
	}
	public void setMultiPkg(Integer multiPkg) {
		this.multiPkg = multiPkg;
	}
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getCustom() {
		return custom;
	}
	public void setCustom(String custom) {
		this.custom = custom;
	}
	public Integer getLoopInterval() {
		return loopInterval;
	}

	public void setLoopInterval(Integer loopInterval) {
		this.loopInterval = loopInterval;
	}

	public Integer getLoopTimes() {
		return loopTimes;
	}

	public void setLoopTimes(Integer loopTimes) {
		this.loopTimes = loopTimes;
	}

    public Long getAccessId() {
        return accessId;
    }

    public void setAccessId(Long accessId) {
        this.accessId = accessId;
    }

    public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getReceiveMessageType() {
		return receiveMessageType;
	}

	public void setReceiveMessageType(String receiveMessageType) {
		this.receiveMessageType = receiveMessageType;
	}

	public Integer getNotificationActionType() {
		return notificationActionType;
	}

	public void setNotificationActionType(Integer notificationActionType) {
		this.notificationActionType = notificationActionType;
	}

	public boolean isEncrypt() {
		return isEncrypt;
	}

	/**
	 * This changes only the flag, not the field contents. The next encrypt() or decrypt() decides
	 * whether to act from this flag alone.
	 */
	public void setEncrypt(boolean isEncrypt) {
		this.isEncrypt = isEncrypt;
	}

	/**
	 * [加密消息实体类String类型字段]
	 */
	public void encrypt() {
		if(!this.isEncrypt) {
			//获取当前类的所有Class字段
			Field fields [] = this.getClass().getDeclaredFields();
	        for (int i = 0; i < fields.length; i++) {
	            Field field = fields[i];
	            //获取字段的类型
	            Class<?> clazz = field.getType();
	            //判断字段是否为String类型字段
	            if(clazz.getSimpleName().equalsIgnoreCase("String")) {
	            	// Needed because every field is private; without it, get and set throw
	            	// IllegalAccessException.
	            	field.setAccessible(true);
	            	try {
		            	//判断字段最终是否为空
		            	Object str = field.get(this);
	            		// Null values, and values that StringUtil.isEmpty treats as empty, are
	            		// left untouched, so they stay null or empty after encryption.
	            		if (str != null && !StringUtil.isEmpty(str.toString())) {
		            		field.set(this, AESHelper.AESEncrypt(field.get(this).toString(), PdaApplication.LOG_INFO_AES_KEY));
		            	}
	            	} catch (IllegalArgumentException e) {
	            		LogUtil.errorLog(e);
	            	} catch (BussException e) {
	            		LogUtil.errorLog(e);
	            	} catch (IllegalAccessException e) {
	            		LogUtil.errorLog(e);
	            	} catch (Exception e) {
	            		LogUtil.errorLog(e);
	            	}
	            }
	        }
	        // Set after the loop whatever the per-field results were, so the flag means that
	        // encrypt() ran, not that every field was converted.
	        this.isEncrypt = true;
		}
	}
	
	/**
	 * [解密消息实体类String类型字段]
	 */
	public void decrypt() {
		// Mirrors encrypt(): it acts only when the flag says the fields are encrypted, and clears
		// the flag afterwards.
		if(this.isEncrypt) {
			//获取当前类的所有Class字段
			Field fields [] = this.getClass().getDeclaredFields();
	        for (int i = 0; i < fields.length; i++) {
	            Field field = fields[i];
	            //获取字段的类型
	            Class<?> clazz = field.getType();
	            //判断字段是否为String类型字段
	            if(clazz.getSimpleName().equalsIgnoreCase("String")) {
	            	field.setAccessible(true);
	            	try {
		            	//判断字段最终是否为空
		            	Object str = field.get(this);
	            		if (str != null && !StringUtil.isEmpty(str.toString())) {
	            			// Decrypts with the same key that encrypt() uses. A value that was not
	            			// produced by AESEncrypt is handled by the catch blocks below and
	            			// keeps its current text.
	            			field.set(this, AESHelper.AESDecrypt(field.get(this).toString(), PdaApplication.LOG_INFO_AES_KEY));
		            	}
	            	} catch (IllegalArgumentException e) {
	            		LogUtil.errorLog(e);
	            	} catch (BussException e) {
	            		LogUtil.errorLog(e);
	            	} catch (IllegalAccessException e) {
	            		LogUtil.errorLog(e);
	            	} catch (Exception e) {
	            		LogUtil.errorLog(e);
	            	}
	            }
	        }
	        this.isEncrypt = false;
		}
	}

	public String getStaffNo() {
		return staffNo;
	}

	public void setStaffNo(String staffNo) {
		this.staffNo = staffNo;
	}

}
