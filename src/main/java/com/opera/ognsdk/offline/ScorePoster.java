package com.opera.ognsdk.offline;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.volley.VolleyError;
import com.opera.ognsdk.ArenaCallback;
import com.opera.ognsdk.OGN;
import com.opera.ognsdk.common.Score;
import com.opera.ognsdk.listener.ScoreResponseListener;
import com.opera.ognsdk.util.NetworkUtil;
import com.opera.ognsdk.util.RequestSigner;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ScorePoster class is responsible for sending scores to the server. It also
 * stores scores that could not be sent due to unavailability of network or
 * due to a server error, and sends them later.
 */
public final class ScorePoster implements
		ScoreResponseListener<JSONObject>
{
	HttpRequester request;
	/**
	 * Nothing assigns this, so the arena request and error forwarding never run.
	 */
	private ArenaCallback listener;

	private Score score = null;
	private Integer level = null;
	private Boolean levelCleared = null;
	private int rowId = -1;
	private String time = "";

	public ScorePoster(Score score)
	{
		this.score = score;
	}

	public ScorePoster(Score score, Integer level, Boolean levelCleared)
	{
		this.score = score;
		this.level = level;
		this.levelCleared = levelCleared;
	}

	public Score getScore()
	{
		return score;
	}

	public Integer getLevel()
	{
		return level;
	}

	public Boolean getLevelCleared()
	{
		return levelCleared;
	}

	protected void setRowId(int id)
	{
		rowId = id;
	}

	protected int getRowId()
	{
		return rowId;
	}

	/**
	 * Posts the score to the server.
	 * 
	 * @param score
	 *            Score object
	 * @param level
	 *            Integer level
	 * @param levelCleared
	 *            Boolean levelCleared
	 * @param time
	 *            Time stamp of the score reported.
	 */
	public void postScore(Score score, Integer level, Boolean levelCleared,
			ScorePoster scoreObj, String time)
	{
		if (NetworkUtil.isNetworkAvailable(OGN.getContext()))
		{
			String accessToken = SdkSettings.getInstance().getAccessToken();
			// Without a token the score is kept offline, to go with the next post that has one.
			if (accessToken.isEmpty())
			{
				saveScoreOffline(score, level, levelCleared, time);
				return;
			}
			// Stored scores are replayed before the new one is sent.
			postOfflineScores();
			sendScore(score, level, levelCleared, scoreObj, time);
		}
		else
		{
			saveScoreOffline(score, level, levelCleared, time);
		}
	}

	/**
	 * Posts all the pending scores.
	 */
	public void postOfflineScores()
	{
		Log.d("OGNSDK:PostScore", "postOfflineScores");
		if (NetworkUtil.isNetworkAvailable(OGN.getContext())
				&& !StringUtils.isBlank(SdkSettings.getInstance()
						.getAccessToken()) && !OGN.isSendingFlag)
		{
			OfflineStore offlineStore = new OfflineStore(OGN.getContext());
			SQLiteDatabase db = offlineStore.getWritableDatabase();
			int count = offlineStore.countScores(db);
			if (count > 0)
			{
				// The flag is reset as soon as the requests are dispatched, not when their
				// responses arrive.
				OGN.isSendingFlag = true;
				List<ScoreRecord> scoreList = offlineStore.loadScores(db);
				for (ScoreRecord scoreItem : scoreList)
				{
					// poster carries the row id and is handed back in onSuccess, so the response can
					// be matched to its stored row.
					ScorePoster poster = new ScorePoster(new Score(scoreItem
							.getScore(), scoreItem.getLabel()),
							scoreItem.getLevel(), scoreItem.getLevelCleared());
					// The row is matched on both time stamp and score, because several scores may
					// share a time stamp.
					int rowId = offlineStore.findScoreRowId(db,
							scoreItem.getTimeStamp(), scoreItem.getScore()
									.toString());
					if (rowId != -1)
					{
						poster.setRowId(rowId);
					}
					sendScore(new Score(scoreItem.getScore(),
							scoreItem.getLabel()), scoreItem.getLevel(),
							scoreItem.getLevelCleared(), poster,
							scoreItem.getTimeStamp());
				}
				OGN.isSendingFlag = false;
			}
			// Runs even when the count is zero, so the database is always closed once opened here.
			db.close();
		}
	}

	private void sendScore(Score score, Integer level, Boolean levelCleared,
			ScorePoster scoreObj, String time)
	{
		String paramString = buildScoreQuery(score, level, levelCleared, time);
		// The listener is scoreObj, the poster of this score, so that an error keeps this score
		// with the time it was reported.
		scoreObj.time = time;
		request = new HttpRequester(scoreObj);
		request.sendScorePost(paramString, scoreObj);
	}

	/**
	 * Saves the score offline in the database.
	 * 
	 * @param score
	 *            Score object
	 * @param level
	 *            Integer level
	 * @param levelCleared
	 *            Boolean levelCleared
	 * @param time
	 *            Time stamp of the score reported.
	 */
	private void saveScoreOffline(Score score, Integer level,
			Boolean levelCleared, String time)
	{
		OfflineStore offlineStore = new OfflineStore(OGN.getContext());
		SQLiteDatabase db = offlineStore.getWritableDatabase();
		offlineStore.insertScore(db, score, level, levelCleared, time);
		// insertScore already closes the database, so this is a second close.
		db.close();
	}

	/**
	 * Builds the score query string with given parameters.
	 * 
	 * @param score
	 *            Score object
	 * @param level
	 *            Integer level
	 * @param levelCleared
	 *            Boolean levelCleared
	 * @param time
	 *            Time stamp of the event occurred.
	 * @return Query string suitable for HTTP POST request.
	 */
	private String buildScoreQuery(final Score score, final Integer level,
			final Boolean levelCleared, final String time)
	{
		List<NameValuePair> params = RequestParams.buildParams(time);

		params.add(new BasicNameValuePair("Score", score.getScore().toString()));
		params.add(new BasicNameValuePair("Label", score.getLabel()));
		// A missing level or levelCleared is sent as an empty string rather than left out, so the
		// signed parameter set always has the same keys.
		params.add(new BasicNameValuePair("Level",
				level != null ? level.toString() : ""));
		params.add(new BasicNameValuePair("LevelCleared",
				(levelCleared != null) ? levelCleared.toString() : ""));

		// The signature covers all parameters added above, so any change to that list changes the
		// signature.
		String sign = RequestSigner.sign(OGN.getAuthKey(), params);
		params.add(new BasicNameValuePair("AuthString", sign));

		String paramString = URLEncodedUtils.format(params, "utf-8");
		return paramString;
	}

	public void postScore(Score score, ScorePoster scoreObj, String time)
	{
		postScore(score, null, null, scoreObj, time);
	}

	@Override
	public void onSuccess(JSONObject data, final ScorePoster poster)
	{
		try
		{
			final JSONObject status = data.getJSONObject("Status");
			int statusCode = status.getInt("StatusCode");
			switch (statusCode)
			{
				case 0:
					if (listener != null)
					{
						ArenaClient arenaClient = new ArenaClient();
						arenaClient.requestArena(poster.score.getLabel(),
								poster.level, listener);
					}
					break;
				// Codes 153 and 1000 both clear the access token and start a new token request
				// before resending.
				case 153:
				case 1000:
					SdkSettings.getInstance().setAccessToken("");
					OGN.requestInProgress = true;
					SiteDetector detector = new SiteDetector();
					detector.startAccessTokenRequest();
					Thread scoreThread = new Thread(new Runnable()
					{
						public void run()
						{
							while (OGN.requestInProgress)
							{
								try
								{
									Thread.sleep(3000);
								}
								catch (InterruptedException e)
								{
									e.printStackTrace();
								}
							}
							// Resends with the current time, not the time the score was first
							// reported.
							poster.postScore(poster.getScore(),
									poster.getLevel(), poster.getLevelCleared(),
									poster, String.valueOf(System
											.currentTimeMillis()));
						}
					});
					scoreThread.start();
					break;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onError(String error)
	{
		Log.d("OGNSDK:PostScore", "server error, onFailure: " + error);
		// Keeps the score that failed, with the time it was reported.
		saveScoreOffline(score, level, levelCleared, time);
		if (listener != null)
		{
			listener.onError(new VolleyError(error));
		}
	}
}
