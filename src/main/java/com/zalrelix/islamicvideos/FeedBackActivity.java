/*
 * Takes a typed suggestion and, if it differs from the hint string, posts it in the background as
 * one form field through App.helper.callPostUrl, then shows a confirmation toast and closes the
 * screen. The check runs on the main thread in the click listener, and the network call runs in an
 * AsyncTask so the UI is not blocked.
 */
package com.zalrelix.islamicvideos;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalrelix.islamicvideos.helpers.App;

import java.util.HashMap;

public class FeedBackActivity extends BaseActivity {
    /**
     * The field key the suggestion is posted under; the post map holds only this one entry.
     */
    private final String entryId = "entry_2023410396";
    private final String postURL = "https://docs.google.com/forms/d/YOUR_FORM_ID/formResponse";
    EditText editText;
    Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        setTitle(getString(R.string.suggestions));
        editText = (EditText) findViewById(R.id.editText);
        editText.setTypeface(App.typefaceKufy);
        button = (Button) findViewById(R.id.button);
        button.setTypeface(App.typefaceKufy);
        button.setOnClickListener(v -> {
            final String text = editText.getText().toString();
            // Text still equal to the hint counts as no suggestion; any other text, an empty field
            // included, goes to the post branch.
            if (!text.equals(getString(R.string.WriteYourSuggestionHere))) {
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        String returnedMesssage = "";
                        // The same check repeated inside the task, so the post runs only for real
                        // text and the else branch just echoes the hint back.
                        if (!text.equals(getString(R.string.WriteYourSuggestionHere))) {
                            HashMap<String, String> postDataParams = new HashMap<String, String>();
                            postDataParams.put(entryId, text);
                            try {
                                // Any exception is printed and swallowed, which leaves the empty
                                // string as the task's result.
                                returnedMesssage = App.helper.callPostUrl(postURL, postDataParams);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            returnedMesssage = text;
                        }

                        return returnedMesssage;
                    }
                }.execute();

                // Runs right after execute() returns, so the toast and finish() do not wait for
                // the post to complete.
                Toast.makeText(getApplicationContext(), R.string.SuggestionSent, Toast.LENGTH_SHORT).show();
                finish();
            } else if (text.equals(getString(R.string.WriteYourSuggestionHere))) {
                // Reached when the text still equals the hint.
                Toast.makeText(getApplicationContext(), getString(R.string.DidntWriteSuggestionMessage), Toast.LENGTH_SHORT).show();
            } else if (text.length() > 0)
                Toast.makeText(getApplicationContext(), getString(R.string.SuggestionSent), Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(getApplicationContext(), getString(R.string.ProblemSendingFeedback), Toast.LENGTH_SHORT).show();
        });


    }

}
