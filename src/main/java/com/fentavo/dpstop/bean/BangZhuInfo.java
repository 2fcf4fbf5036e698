/*
 * Holds one help question and its answer, both set once in the constructor and offered only
 * through getters.
 */
package com.fentavo.dpstop.bean;

public class BangZhuInfo {
	private String question;
	private String answer;

	public BangZhuInfo(String question, String answer) {
		this.question = question;
		this.answer = answer;
	}

	public String getQuestion() {
		return question;
	}

	public String getAnswer() {
		return answer;
	}
}
