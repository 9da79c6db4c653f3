package com.renlerio.level;

import com.renlerio.utils.CryptoUtils;

public class EncryptedPacket {
	private byte[] encryptedName;
	private int type;
	private byte[] encryptedTitle;
	private byte[] encryptedBody;

	public EncryptedPacket() {
	}
	
	public EncryptedPacket(byte[] encryptedName, int type, byte[] encryptedTitle,
			byte[] encryptedBody) {
		
		setEncryptedName(encryptedName);
		this.type = type;
		setEncryptedTitle(encryptedTitle);
		setEncryptedBody(encryptedBody);
	}
	
	private String title;
	private String body;
	private String name;

	public String getName() {
		return name;
	}

	private int sequenceNumber;
	

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public void setEncryptedName(byte[] encryptedName) {
		this.encryptedName = encryptedName;
		try {
			this.name = new String(CryptoUtils.decrypt(encryptedName, CryptoUtils.getDefaultKey()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public void setEncryptedTitle(byte[] encryptedTitle) {
		this.encryptedTitle = encryptedTitle;
		try {
			this.title = new String(CryptoUtils.decrypt(encryptedTitle, CryptoUtils.getDefaultKey()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public byte[] getEncryptedName() {
		return encryptedName;
	}

	public int getType() {
		return type;
	}
	
	public void setEncryptedBody(byte[] encryptedBody) {
		this.encryptedBody = encryptedBody;
		try {
			if (encryptedBody.length>0)
			this.body = new String(CryptoUtils.decrypt(encryptedBody, CryptoUtils.getDefaultKey()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getTitle() {
		return title;
	}

	public byte[] getEncryptedTitle() {
		return encryptedTitle;
	}

	public String getBody() {
		return body;
	}

	public byte[] getEncryptedBody() {
		return encryptedBody;
	}	
}
