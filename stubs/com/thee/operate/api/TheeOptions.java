/*
 * Stand-in for the operator's sign-in and billing SDK (com.thee.operate.api), which is not rebuilt
 * here: only the members that TSdkClass calls. See TheeOperate for what it answers.
 */
package com.thee.operate.api;

import android.content.Context;

public class TheeOptions {
	private final String text;

	private TheeOptions(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}

	public static class Builder {
		private String gameId;
		private int orientation;
		private boolean compatNotch;

		public Builder(Context context) {
		}

		public Builder setGameId(String gameId) {
			this.gameId = gameId;
			return this;
		}

		public Builder setOrientation(int orientation) {
			this.orientation = orientation;
			return this;
		}

		public Builder compatNotch(boolean compatNotch) {
			this.compatNotch = compatNotch;
			return this;
		}

		public TheeOptions build() {
			return new TheeOptions("gameId=" + gameId + ", orientation=" + orientation + ", compatNotch=" + compatNotch);
		}
	}
}
