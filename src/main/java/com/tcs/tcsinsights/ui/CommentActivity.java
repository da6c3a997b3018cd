/*
 * Shows the comments on one content item and lets the user add comments and delete their own.
 * onCreate reads the item, picks its content id and collection id, wires the list and buttons, and
 * starts GetCommentsAsyncTask. Posting and deleting each run their own task that, on success,
 * starts a fresh GetCommentsAsyncTask, so the list is always reloaded from the server rather than
 * patched locally. All three tasks keep their outcome in fields set in doInBackground and read in
 * onPostExecute. Any exception leaves those fields at their failure values.
 */
package com.tcs.tcsinsights.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.adapters.CommentAdapter;
import com.tcs.tcsinsights.analytics.AnalyticCommentItem;
import com.tcs.tcsinsights.app.AppKeys;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.io.IO;
import com.tcs.tcsinsights.model.CommentItem;
import com.tcs.tcsinsights.model.Content;
import com.tcs.tcsinsights.model.ResponseStatus;
import com.tcs.tcsinsights.net.NetUtils;
import com.tcs.tcsinsights.net.ServerCommunicator;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the comments on one content item, the JSON of which arrives in the "ContentJSON" extra,
 * and posts new ones. Offline, a comment is queued with the offline analytics. Tapping one's own
 * comment offers to delete it.
 */
public class CommentActivity extends Activity {

	/**
	 * Key for fetching, posting and queueing comments; when Content.getContentId gives null, the
	 * item's plain id is used instead.
	 */
	private String contentId;
	private String collectionId;
	/**
	 * Backing list of the CommentAdapter. It is only refilled in place on the UI thread, so the
	 * adapter keeps the same reference.
	 */
	private ArrayList<CommentItem> commentList = new ArrayList<CommentItem>();
	private ListView list;
	private TextView tvNoComments;
	private EditText etComment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			setContentView(R.layout.comment);

			JSONObject contentObj = new JSONObject(getIntent().getExtras()
					.getString(AppKeys.KEY_JSON_CONTENT));
			contentId = Content.getContentId(contentObj);
			if (contentId == null) {
				contentId = Content.getId(contentObj);
			}
			collectionId = Content.getCollectionId(contentObj);

			TextView tvCreateOwnSlide = (TextView) findViewById(R.id.tvCreateOwnSlide);
			tvCreateOwnSlide.setText(Content.getTitle(contentObj));

			tvNoComments = (TextView) findViewById(R.id.tvNoComments);
			etComment = (EditText) findViewById(R.id.etComment);

			list = (ListView) findViewById(R.id.list);
			list.setAdapter(new CommentAdapter(this, commentList));
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position indexes commentList directly, which matches because the adapter was
					// built on that same list.
					try {
						// Only the author may delete a comment.
						CommentItem item = commentList.get(position);
						if (AppService.getAppService().getUserId()
								.equals(item.getCreatedBy())) {
							showDeleteDialog(item);
						}
					} catch (Exception e) {
					}
				}
			});

			Button btnComment = (Button) findViewById(R.id.btnComment);
			btnComment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Trimmed first, so a comment of only spaces counts as empty and is
						// rejected.
						String comment = etComment.getText().toString().trim();
						if (comment.length() == 0) {
							Toast.makeText(CommentActivity.this,
									"Please enter a comment",
									Toast.LENGTH_SHORT).show();
						} else if (NetUtils
								.isNetworkConnected(CommentActivity.this)) {
							// The box is cleared only after the post succeeds, so a failed post
							// keeps the text for another try.
							new PostCommentAsyncTask(comment).execute();
						} else {
							// Offline, the comment goes to the analytics queue with its content
							// and collection ids. The box is cleared at once because no server
							// reply will follow.
							AnalyticCommentItem acAnalytics = new AnalyticCommentItem();
							acAnalytics.setCommentStr(comment);
							acAnalytics.setContentId(contentId);
							acAnalytics.setCollectionId(collectionId);
							AppService.getAppService().pushAnalyticsInQueue(
									acAnalytics);
							etComment.setText("");
							Toast.makeText(CommentActivity.this,
									"This comment will be posted when you are online",
									Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
					}
				}
			});

			new GetCommentsAsyncTask().execute();
		} catch (Exception e) {
		}
	}

	private void showDeleteDialog(final CommentItem item) {
		try {
			AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(this);
			dialogbuilder.setMessage("Delete this comment?");
			dialogbuilder.setPositiveButton(getString(R.string.delete),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Uses the comment captured when the dialog was built, so the tapped
							// comment is deleted even if the list reloads meanwhile.
							new DeleteCommentAsyncTask(item.getCommentId())
									.execute();
						}
					});
			// A null listener means Cancel just dismisses the dialog.
			dialogbuilder.setNegativeButton(getString(R.string.cancel), null);
			dialogbuilder.create().show();
		} catch (Exception e) {
		}
	}

	/**
	 * Fetches the comments and shows them, or the empty message when there are none.
	 */
	private class GetCommentsAsyncTask extends AsyncTask<String, Void, String> {

		/**
		 * Filled on the background thread and copied into commentList only in onPostExecute. Each
		 * task instance starts with its own empty list, which is why every reload creates a new
		 * task.
		 */
		private ArrayList<CommentItem> comments = new ArrayList<CommentItem>();

		@Override
		protected String doInBackground(String... params) {
			try {
				ServerCommunicator handler = new ServerCommunicator(
						CommentActivity.this);
				String jsonStr = null;
				try {
					jsonStr = handler.makeServiceCall(AppService
							.getAppService()
							.getUrlBuilder()
							.getCommentsListUrl(contentId,
									String.valueOf(AppKeys.KEY_POSTED_VIA)), ServerCommunicator.GET);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
				}
				if (jsonStr != null) {
					JSONArray contentsEnclosed = IO.dataArray(jsonStr);
					// Each item has its own try, so one comment missing a field is skipped and the
					// rest still show.
					for (int i = 0; i < contentsEnclosed.length(); i++) {
						try {
							JSONObject obj = contentsEnclosed.getJSONObject(i);
							CommentItem item = new CommentItem();
							item.setCommentId(obj.getString("ContentCommentId"));
							item.setComment(obj.getString("Comment"));
							item.setCommentDate(obj.getString("CommentDate"));
							item.setCommentedBy(obj.getString("CommentedBy"));
							item.setCreatedBy(obj.getString("CreatedBy"));
							comments.add(item);
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
						}
					}
				}
			} catch (Exception e) {
			}
			// The result is unused; the comments travel in the comments field.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Clear then addAll keeps the adapter's list object. If the fetch failed, comments
				// is empty and the no-comments message shows.
				commentList.clear();
				commentList.addAll(comments);
				((CommentAdapter) list.getAdapter()).notifyDataSetChanged();
				if (commentList.size() == 0) {
					tvNoComments.setVisibility(View.VISIBLE);
				} else {
					tvNoComments.setVisibility(View.GONE);
				}
			} catch (Exception e) {
			}
		}
	}

	private class PostCommentAsyncTask extends AsyncTask<String, Void, String> {

		private String comment;
		/**
		 * Set only when the server's reply holds a non-empty data array.
		 */
		private boolean postCommentSuccessfull = false;

		private PostCommentAsyncTask(String comment) {
			this.comment = comment;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				// The whole comment goes as one form field whose value is the JSON text from
				// getCommentJson.
				parameters.add(new BasicNameValuePair("objJSON",
						getCommentJson(comment).toString()));

				ServerCommunicator handler = new ServerCommunicator(
						CommentActivity.this);
				String jsonStr = null;
				try {
					jsonStr = handler.makeServiceCall(AppService
							.getAppService().getUrlBuilder()
							.getContentCommentUrl(), ServerCommunicator.POST, parameters);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
				}
				if (jsonStr != null) {
					try {
						if (IO.dataArray(jsonStr).length() > 0)
							postCommentSuccessfull = true;
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (postCommentSuccessfull) {
					etComment.setText("");
					new GetCommentsAsyncTask().execute();
				} else {
					Toast.makeText(CommentActivity.this,
							"Comment could not be posted", Toast.LENGTH_LONG)
							.show();
				}
			} catch (Exception e) {
			}
		}
	}

	private class DeleteCommentAsyncTask extends
			AsyncTask<String, Void, String> {

		private String commentId;
		private boolean deleteCommentSuccessfull = false;

		private DeleteCommentAsyncTask(String commentId) {
			this.commentId = commentId;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				ServerCommunicator handler = new ServerCommunicator(
						CommentActivity.this);
				String jsonStr = null;
				try {
					jsonStr = handler.makeServiceCall(AppService
							.getAppService()
							.getUrlBuilder()
							.getDeleteContentCommentUrl(commentId,
									AppService.getAppService().getUserId()), ServerCommunicator.DELETE);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
				}
				if (jsonStr != null) {
					JSONArray contentsEnclosed = IO.dataArray(jsonStr);
					// Success if any element's status reads true, ignoring case. An element that
					// throws, such as one with no status, is skipped.
					for (int i = 0; i < contentsEnclosed.length(); i++) {
						try {
							if (ResponseStatus.getUnfavouriteStatus(
									contentsEnclosed.getJSONObject(i))
									.equalsIgnoreCase("true")) {
								deleteCommentSuccessfull = true;
							}
						} catch (Exception e) {
						}
					}
				}
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (deleteCommentSuccessfull) {
					new GetCommentsAsyncTask().execute();
				} else {
					Toast.makeText(CommentActivity.this,
							"Comment could not be deleted", Toast.LENGTH_LONG)
							.show();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Builds the post body. CreatedBy is the user id parsed as an int, so "42" becomes 42. If
	 * parsing throws, the catch returns the object with only Comment, ContentId and CollectionId
	 * set.
	 */
	private JSONObject getCommentJson(String comment) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("Comment", comment);
			jsonObj.put("ContentId", contentId);
			jsonObj.put("CollectionId", collectionId);
			jsonObj.put("CreatedBy", Integer.parseInt(AppService
					.getAppService().getUserId()));
			jsonObj.put("PostedVia", AppKeys.KEY_POSTED_VIA);
			jsonObj.put("SourceId", AppKeys.KEY_SOURCEID);
			jsonObj.put("PurposeId", AppKeys.KEY_PURPOSEID);
			jsonObj.put("ContainerId", AppKeys.KEY_CONTAINER_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		return jsonObj;
	}
}
