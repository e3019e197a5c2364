/*
 * Holds one score row read back from the offline database: OfflineStore.loadScores fills each
 * field from a cursor, and ScorePoster.postOfflineScores reads them to rebuild the Score, level
 * and level-cleared flag and resend it with the stored time stamp.
 */
package com.opera.ognsdk.offline;

class ScoreRecord
{

	private String label = "";
	private Long score = 0L;
	private Integer level = 0;
	private Boolean levelCleared = false;
	private String timeStamp = "";

	public ScoreRecord()
	{
	}

	protected void setLabel(String label)
	{
		this.label = label;
	}

	protected void setScore(long gameScore)
	{
		this.score = gameScore;
	}

	protected void setLevel(Integer gameLevel)
	{
		this.level = gameLevel;
	}

	protected void setLevelCleared(Boolean levelCleared)
	{
		this.levelCleared = levelCleared;
	}

	protected void setTimeStamp(String time)
	{
		this.timeStamp = time;
	}

	protected String getLabel()
	{
		return this.label;
	}

	/**
	 * The string form of this value, with the time stamp, is what ScorePoster uses to look up the
	 * row id to match a response to its stored row.
	 */
	protected Long getScore()
	{
		return this.score;
	}

	protected Integer getLevel()
	{
		return this.level;
	}

	protected Boolean getLevelCleared()
	{
		return this.levelCleared;
	}

	protected String getTimeStamp()
	{
		return this.timeStamp;
	}
}
