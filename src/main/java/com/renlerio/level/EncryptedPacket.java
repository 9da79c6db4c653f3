/*
 * Holds a packet's ciphertext fields and their decrypted text side by side. Each encrypted setter
 * stores the bytes, then at once decrypts them with CryptoUtils' default key and decodes the
 * result with the platform charset, so the plain getters reflect the last successful set. A failed
 * decryption only prints a stack trace and leaves the plain field at its prior value, null for a
 * fresh packet.
 */
package com.renlerio.level;

import com.renlerio.utils.CryptoUtils;

public class EncryptedPacket {
	private byte[] encryptedJudgement;
	private int type;
	private byte[] encryptedTitle;
	private byte[] encryptedBody;

	public EncryptedPacket() {
	}
	
	public EncryptedPacket(byte[] encryptedJudgement, int type, byte[] encryptedTitle,
			byte[] encryptedBody) {
		
		setEncryptedJudgement(encryptedJudgement);
		// type has no plaintext twin, so it is assigned directly.
		this.type = type;
		setEncryptedTitle(encryptedTitle);
		setEncryptedBody(encryptedBody);
	}
	
	private String title;
	private String body;
	private String judgement;

	public String getJudgement() {
		return judgement;
	}

	private int sequenceNumber;
	

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public void setEncryptedJudgement(byte[] encryptedJudgement) {
		this.encryptedJudgement = encryptedJudgement;
		try {
			this.judgement = new String(CryptoUtils.decrypt(encryptedJudgement, CryptoUtils.getDefaultKey()));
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
	
	public byte[] getEncryptedJudgement() {
		return encryptedJudgement;
	}

	public int getType() {
		return type;
	}
	
	public void setEncryptedBody(byte[] encryptedBody) {
		this.encryptedBody = encryptedBody;
		try {
			// An empty body is stored but not decrypted, so getBody stays null or keeps an earlier
			// value.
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
