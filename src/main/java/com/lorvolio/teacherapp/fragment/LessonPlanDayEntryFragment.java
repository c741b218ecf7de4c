/*
 * Shows the day name passed in the arguments and lets the user pick a date for it, rejecting any
 * day before today. Tapping the date row opens DatePickerFragment1 through the activity's platform
 * fragment manager. Its onDateSet builds a label from formatMonthName, a two-digit day and the
 * year, writes it to the shared date label, then parses the same text back to compare it with
 * today's midnight; a past day clears the label again and shows an alert. The label views and
 * isFutureDate are static so that the static picker class can reach them without a reference to
 * this fragment.
 */
package com.lorvolio.teacherapp.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LessonPlanDayEntryFragment extends FragmentBase {
    /**
     * Static, so each new view replaces them and the picker writes into whichever view was created
     * last.
     */
    public static TextView dateView, dayView;
    public RelativeLayout dateLayout;
    SweetAlertDialog loadingDialog6;
    /**
     * Set by each onDateSet: true for today or a later day, false for an earlier one.
     */
    static boolean isFutureDate;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_lesson_plan_day_entry, container, false);
        loadingDialog6 = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE)
                .setContentText(getString(R.string.title_loading))
                .setTitleText(getString(R.string.app_name));
        dateLayout = v.findViewById(R.id.rel_date);
        dateView = v.findViewById(R.id.tv_date);
        dayView = v.findViewById(R.id.tv_day);

        if (getArguments() != null){
            // The "day_name" argument only fills the day label; without arguments it keeps its
            // layout text.
            dayView.setText(getArguments().getString("day_name"));
        }

        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // The type "date" is what makes onDateSet write into dateView.
                args.putString("type", "date");
                DialogFragment newFragment = new DatePickerFragment1(args);
                newFragment.show(getActivity().getFragmentManager(), "datePicker");
            }
        });
        return v;
    }

    @SuppressLint("ValidFragment")
    public static class DatePickerFragment1 extends DialogFragment
            implements DatePickerDialog.OnDateSetListener{
        String pickerType;
        String selectedDate = "";

        public DatePickerFragment1() {
        }

        /**
         * The arguments are kept as the fragment's arguments too, which the system hands back
         * when it recreates the picker.
         */
        public DatePickerFragment1(Bundle args){
            this.pickerType = args.getString("type");
            setArguments(args);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Reading from the arguments also fills pickerType when the system rebuilt the picker
            // through the empty constructor, which leaves the field null.
            pickerType = getArguments().getString("type");
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                    R.style.MyDatePickerDialogTheme, this, year, month, day);
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String date;
            // The day is zero-padded so the text fits the "MMMM-dd,yyyy" pattern used to parse it;
            // for example monthOfYear 2 and dayOfMonth 5 give "March-05," followed by the year.
            if (dayOfMonth < 10) {
                date = "0" + dayOfMonth ;
            } else {
                date = dayOfMonth + "";
            }
            selectedDate = formatMonthName(monthOfYear, Locale.US, false) + "-" + date + ","+ year ;
            if (pickerType.equals("date")) {
                // The label is set before the date check and cleared again below if the day turns
                // out to be in the past.
                dateView.setText(formatMonthName(monthOfYear, Locale.US, false) + "-" + date + "," + year);
            }
            SimpleDateFormat sdf =
                    new SimpleDateFormat("MMMM-dd,yyyy", Locale.US);
            Date strDate = null;
            try {
                strDate = sdf.parse(selectedDate);
                // The parsed date is midnight, so it is compared with midnight of today: today
                // or later passes, earlier days are rejected.
                Date today = sdf.parse(sdf.format(new Date()));
                if (today.after(strDate)) {

                    isFutureDate = false;
                } else if (today.before(strDate)) {

                    isFutureDate = true;
                } else if (today.equals(strDate)) {
                    isFutureDate = true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A past day blanks the label (for the "date" type) and shows an alert; today or later
            // leaves it as set.
            if (!isFutureDate) {
                if (pickerType.equals("date")) {
                    dateView.setText("");
                }
                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText(""+getResources().getString(R.string.app_name))
                        .setContentText("You cannot select past date!")
                        .setConfirmText(getString(R.string.button_ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }

        }
    }

    /**
     * Turns a zero-based Calendar month into its name: %tB gives the full name, %tb the
     * abbreviated one, so 0 in Locale.US gives "January" or "Jan".
     */
    public static String formatMonthName(int month, Locale locale, boolean shortened) {
        String monthFormat = shortened ? "%tb" : "%tB";

        Calendar calendar = Calendar.getInstance(locale);
        calendar.set(Calendar.MONTH, month);
        // Setting the day to 1 stops a lenient Calendar from rolling over, as a current day of 31
        // would otherwise push month 1 into the following month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        return String.format(locale, monthFormat, calendar);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
