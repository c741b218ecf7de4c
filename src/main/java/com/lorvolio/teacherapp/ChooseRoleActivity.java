/*
 * Shows four recipient choices, each opening CommunicationComposeActivity with a different "type"
 * extra under request code 11. When that screen returns RESULT_OK, this screen passes the result
 * on to its own caller and closes. The forwarded result carries is_refresh=true only if the
 * compose screen set it; any other result leaves this screen open.
 */
package com.lorvolio.teacherapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.chatmodule.activity.BaseActivity;

public class ChooseRoleActivity extends BaseActivity{
    TextView branchAdminButton,teachingButton,nonTeachingButton,studentButton;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request code 11, which all four buttons use, is acted on; results for other codes
        // are ignored.
        if(requestCode==11)
        {
            Log.e("At OnActivity requestCode", String.valueOf(requestCode));
            Log.e("At OnActivity Result", String.valueOf(Activity.RESULT_OK));
            Log.e("At Defaault Result", String.valueOf(resultCode));

            if(resultCode== Activity.RESULT_OK)
            {
                Intent output = new Intent();
                // A new intent is returned rather than data itself, so only the is_refresh flag is
                // passed on; a missing or false flag gives an intent with no extras.
                if(data!=null && data.hasExtra("is_refresh")&& data.getBooleanExtra("is_refresh",false))
                {
                    output.putExtra("is_refresh",true);
                }
                setResult(Activity.RESULT_OK,output);
                finish();
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_role);
        branchAdminButton = findViewById(R.id.tv_branch_admin);
        teachingButton = findViewById(R.id.tv_teaching_staff);
        nonTeachingButton = findViewById(R.id.tv_non_teaching_staff);
        studentButton = findViewById(R.id.tv_student);

        View headerView = findViewById(R.id.headerView);
        TextView title = headerView.findViewById(R.id.titleHeader);
        TextView subTitle = headerView.findViewById(R.id.subTitleHeader);
        ImageView back = headerView.findViewById(R.id.drawerButton);

        title.setText(getString(R.string.tc_title_create_communication));
        // The subtitle text is set but then hidden, so it never shows.
        subTitle.setText("Please choose a receipeint");
        subTitle.setVisibility(View.GONE);

        back.setImageResource(R.drawable.ic_back);
        back.setOnClickListener(view ->onBackPressed());

        // Each button launches the same compose screen with request code 11; only the type string
        // ("Branch Admin", "Teaching", "Non Teaching" or "Students") differs, and onActivityResult
        // treats all four alike.
        branchAdminButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChooseRoleActivity.this, CommunicationComposeActivity.class);
                intent.putExtra("type","Branch Admin");
                 startActivityForResult(intent,11);

            }
        });
        teachingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChooseRoleActivity.this, CommunicationComposeActivity.class);
                intent.putExtra("type","Teaching");
                 startActivityForResult(intent,11);

            }
        });
        nonTeachingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChooseRoleActivity.this, CommunicationComposeActivity.class);
                intent.putExtra("type","Non Teaching");
               startActivityForResult(intent,11);

            }
        });

        studentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChooseRoleActivity.this, CommunicationComposeActivity.class);
                intent.putExtra("type","Students");
                startActivityForResult(intent,11);

            }
        });

    }
}
