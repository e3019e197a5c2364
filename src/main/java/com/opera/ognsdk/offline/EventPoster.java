package com.opera.ognsdk.offline;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.opera.ognsdk.OGN;
import com.opera.ognsdk.common.Event;
import com.opera.ognsdk.listener.ResponseListener;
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
 * EventPoster class is responsible for sending events.
 * It also stores events that could not be sent due to unavailability
 * of the network or of an access token, or due to a server error,
 * and sends them later.
 */
public final class EventPoster implements ResponseListener<JSONObject>
{
	/**
	 * Created per send, so it only refers to the most recent request started by this poster.
	 */
	HttpRequester request;
	/**
	 * Holds the raw text read from the database; it stays as read even when it does not match any
	 * Event constant.
	 */
	private String eventName = "";
	private String time = "";
	/**
	 * -1 means no stored row has been matched to this poster.
	 */
	private int rowId = -1;
	private Event event;

	public EventPoster()
	{
	}

	public EventPoster(Event eventType)
	{
		this.event = eventType;
	}

	/**
	 * Posts the event to the server.
	 * 
	 * @param time
	 *            Time stamp of the event occurred.
	 */
	public void sendEvent(String time)
	{
		this.time = time;
		// Both a network connection and a non-blank access token are required; otherwise the event
		// is queued instead of sent.
		if (NetworkUtil.isNetworkAvailable(OGN.getContext())
				&& StringUtils.isNotBlank(SdkSettings.getInstance()
						.getAccessToken()))
		{
			request = new HttpRequester(this);
			// This poster is both the requester's listener and the event passed back, so the
			// callbacks act on this same instance.
			request.sendEventPost(buildEventQuery(time, event.toString()), this);
		}
		else
		{
			saveEventOffline(time);
		}
	}

	/**
	 * Saves the event offline in the database.
	 * 
	 * @param time
	 *            Time stamp of the event occurred.
	 */
	private void saveEventOffline(String time)
	{
		// Any storage failure is swallowed, so a failed save loses the event without notice.
		try
		{
			OfflineStore eventDb = new OfflineStore(OGN.getContext());
			SQLiteDatabase db = eventDb.getWritableDatabase();
			// insertEvent closes the database itself, so the later close acts on an already closed
			// handle.
			eventDb.insertEvent(db, event.toString(), time);
			db.close();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Posts all the pending events.
	 */
	public void postOfflineEvents()
	{
		Log.d("PostEvent", "postOfflineEvents");
		// The isRequestingFlag check keeps two replay passes from running at the same time.
		if (NetworkUtil.isNetworkAvailable(OGN.getContext())
				&& !StringUtils.isBlank(SdkSettings.getInstance()
						.getAccessToken()) && !OGN.isRequestingFlag)
		{
			OfflineStore eventDb = new OfflineStore(OGN.getContext());
			SQLiteDatabase db = eventDb.getWritableDatabase();
			int count = eventDb.countEvents(db);
			if (count > 0)
			{
				// The flag is cleared right after the loop, so it covers only the loop's request
				// dispatch and not the server responses.
				OGN.isRequestingFlag = true;
				List<EventPoster> eventList = eventDb.loadEvents(db);
				for (EventPoster eventItem : eventList)
				{
					// The lookup matches on time stamp and event name, as two events may share a
					// time stamp.
					int rowId = eventDb.findEventRowId(db,
							eventItem.getTime(), eventItem.getEventName());
					if (rowId != -1)
					{
						eventItem.setRowId(rowId);
					}
					request = new HttpRequester(eventItem);
					// Each stored item gets its own requester and is passed as the event, so its
					// callbacks carry that item's time and row id.
					request.sendEventPost(
							buildEventQuery(eventItem.getTime(),
									eventItem.eventName), eventItem);
				}
				OGN.isRequestingFlag = false;
			}
			db.close();
		}
	}

	/**
	 * Builds the event query string with given parameters.
	 * 
	 * @param timeStamp
	 *            Time stamp of the event occurred.
	 * @param event
	 *            Name of the event.
	 * @return Query string suitable for HTTP POST request.
	 */
	private String buildEventQuery(final String timeStamp, final String event)
	{
		List<NameValuePair> params = RequestParams.buildParams(timeStamp);
		params.add(new BasicNameValuePair("Event", event));

		// The signature is computed over every parameter added so far, so no parameter may be
		// added to the signed set after this line except AuthString.
		String sign = RequestSigner.sign(OGN.getAuthKey(), params);
		params.add(new BasicNameValuePair("AuthString", sign));

		String paramString = URLEncodedUtils.format(params, "utf-8");
		return paramString;
	}

	/**
	 * Callback function when data is received from server. This is a default
	 * overridden function which will be called by ResponseListener.
	 */
	@Override
	public void onSuccess(JSONObject data)
	{
	}

	/**
	 * Callback function when there is an error received from server. This is a
	 * default overridden function which will be called by ResponseListener.
	 */
	@Override
	public void onError(String error)
	{
		// Kept offline with the time stamp it was sent with.
		saveEventOffline(time);
	}

	/**
	 * Callback function for all type of responses.
	 */
	@Override
	public void onSuccessWithEvent(JSONObject data, EventPoster event)
	{
		try
		{
			JSONObject status = data.getJSONObject("Status");
			int statusCode = status.getInt("StatusCode");
			// Status 0 means success and needs no action; only 1000 is handled, and other codes
			// are ignored.
			if (statusCode != 0)
			{
				if (statusCode == 1000)
				{
					// Clearing the token makes sendEvent queue events offline until a new token
					// arrives.
					SdkSettings.getInstance().setAccessToken("");
					OGN.requestInProgress = true;
					SiteDetector detector = new SiteDetector();
					detector.startAccessTokenRequest();
					Thread eventThread = new Thread(new Runnable()
					{
						public void run()
						{
							// Polls every 3 seconds until the token request, answered or failed,
							// clears requestInProgress.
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
							// Resends with the event's original time stamp.
							event.sendEvent(event.getTime());
						}
					});
					eventThread.start();
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sets the event name.
	 * 
	 * @param eventName
	 *            Name of the Event.
	 */
	protected void setEventName(String eventName)
	{
		this.eventName = eventName;
		try
		{
			// Names that match no Event constant leave the event field unchanged.
			this.event = Event.valueOf(eventName);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Gets the event name.
	 * 
	 * @return Returns the name of the Event.
	 */
	protected String getEventName()
	{
		return this.eventName;
	}

	/**
	 * Sets the time stamp of the event.
	 * 
	 * @param time
	 *            Time stamp.
	 */
	protected void setTime(String time)
	{
		this.time = time;
	}

	/**
	 * Gets the time stamp of the event.
	 * 
	 * @return Returns the time stamp.
	 */
	protected String getTime()
	{
		return this.time;
	}

	/**
	 * Sets the row id of the event.
	 * 
	 * @param id
	 *            Row id of the event in database.
	 */
	protected void setRowId(int id)
	{
		rowId = id;
	}

	/**
	 * Gets the row id of the event.
	 * 
	 * @return Returns the row id of the event.
	 */
	protected int getRowId()
	{
		return rowId;
	}
}
