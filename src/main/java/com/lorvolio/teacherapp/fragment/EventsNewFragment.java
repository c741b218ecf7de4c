/*
 * Shows school events on an agenda calendar. onCreateView sets a window from the first of the
 * month a year back to a year ahead, then calls fetchEvents. fetchEvents requests the events and
 * stores them in events. refreshCalendar then copies them into eventList as calendar entries and
 * initialises agendaView with that window. The fragment passes itself to the calendar as its
 * picker controller, but its scroll, event and day callbacks do nothing.
 */
package com.lorvolio.teacherapp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.tibolte.agendacalendarview.AgendaCalendarView;
import com.github.tibolte.agendacalendarview.CalendarPickerController;
import com.github.tibolte.agendacalendarview.models.BaseCalendarEvent;
import com.github.tibolte.agendacalendarview.models.CalendarEvent;
import com.github.tibolte.agendacalendarview.models.DayItem;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.events.Event;
import com.lorvolio.teacherapp.pojo.events.EventsDetail;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.Constants;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventsNewFragment extends FragmentBase implements CalendarPickerController {

  /**
   * Only set in onCreateView, and refreshCalendar needs it, so fetchEvents has to run after this
   * is assigned.
   */
  AgendaCalendarView agendaView;
  /**
   * Raw events from the last successful response; refreshCalendar converts these into calendar
   * entries.
   */
  List<Event> events = new ArrayList<>();
  /**
   * Calendar entries handed to agendaView; cleared and refilled on every refresh.
   */
  List<CalendarEvent> eventList = new ArrayList<>();

  /**
   * Bounds of the range the calendar shows, fixed once in onCreateView.
   */
  Calendar minDate;
  Calendar maxDate;

  public EventsNewFragment() {
    // Required empty public constructor
  }


  /**
   * Does nothing when offline, so in that case the calendar is never initialised. Otherwise it
   * shows a progress dialog and sends the school id, branch id, user type, device id and the year
   * string to the events endpoint.
   */
  public void fetchEvents() {
    if (FragmentBase.isNetworkAvailable()) {
      // Emptied before the request, so a failed fetch leaves the calendar with no events rather
      // than old ones.
      events.clear();
      final SweetAlertDialog progressDialog = Constants.createProgressDialog(getActivity());
      progressDialog.show();
      final ApiInterface apiService =
          ApiClientNew.getRetrofit().create(ApiInterface.class);

      Call<EventsDetail> listCall = apiService.getAllEvents("events",
          MyApp.getInstance().getTeacherDetails()
              .getDetails().getTeacherSchoolId(),
          MyApp.getInstance().getTeacherDetails()
              .getDetails().getBranch_id(),Constants.userType, Constants.getDeviceId(getActivity()),"2018_19");
      ApiHelper.enqueue(listCall, new Callback<EventsDetail>() {
        @Override
        public void onResponse(Call<EventsDetail> call, Response<EventsDetail> response) {
          progressDialog.dismiss();
          // Skips all UI work, including refreshCalendar, once the hosting activity is gone, since
          // dialogs and resources need it.
          if (getActivity() == null || getActivity().isFinishing()) {
            return;
          }
          // An empty body goes down the failure path, which shows the network dialog and refreshes
          // the calendar, then returns so the refresh below does not run a second time.
          if (response.body() == null) {
            onFailure(call, new Exception("HTTP " + response.code()));
            return;
          }
          if (response.body().getStatus()) {

            if (response.isSuccessful()) {

              // This local shadows the field, so the field is reached through
              // EventsNewFragment.this.
              EventsDetail events = response.body();

              if (events.getStatus()) {

                // Replaces the stored events wholesale; the calendar picks them up in the
                // refreshCalendar call at the end of this method.
                EventsNewFragment.this.events.clear();
                EventsNewFragment.this.events.addAll(events.getEvents());

              } else {
                // If no data is found then this is called.
                showMessage(events.getMessage());

              }
            } else {
              showNetworkIssueDialog();
            }
          } else {
            // Code 101, either as the HTTP status or as the body's status key compared ignoring
            // case, means the session has expired; any other failing status shows the server's
            // message.
            if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
              Constants.handleSessionExpired(getActivity());

            } else {

              new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                      .setTitleText(""+getResources().getString(R.string.app_name))
                      .setContentText(response.body().getMessage())
                      .setConfirmText(getString(R.string.button_ok))
                      .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                          sweetAlertDialog.dismissWithAnimation();
                        }
                      })
                      .show();
            }

          }

          // Runs after every response to an attached screen, successful or not, so the calendar
          // is always initialised even when it has no events.
          refreshCalendar();

        }

        @Override
        public void onFailure(Call<EventsDetail> call, Throwable t) {

          progressDialog.dismiss();
          Log.e("TAG", t.toString());

          if (getActivity() != null && !getActivity().isFinishing()) {

            new SweetAlertDialog(getActivity())
                .setTitleText(getString(R.string.app_name))
                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                .setConfirmText(getString(R.string.button_ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                  @Override
                  public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                  }
                })
                .show();
            // Called only while the activity is alive, so the calendar still shows its range, with
            // no events, after a failed request.
            refreshCalendar();

          }

        }
      });
    }
  }


  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_event_new, container, false);
    agendaView = v.findViewById(R.id.agenda_calendar_view);

    events = new ArrayList<>();
    eventList = new ArrayList<>();

    // Example: run on the 15th of a month, minDate becomes the 1st of that month one year earlier
    // and maxDate the 15th of that month one year later.
    minDate = Calendar.getInstance();
    maxDate = Calendar.getInstance();

    minDate.add(Calendar.YEAR, -1);
    minDate.set(Calendar.DAY_OF_MONTH, 1);
    maxDate.add(Calendar.YEAR, 1);

    // fetch event
    fetchEvents();


    return v;
  }

  @Override
  public void onScrollToDate(Calendar calendar) {

  }

  // Add Events to CalenderEvent List
  private void addEventsToList(List<CalendarEvent> eventList) {

    Log.e("Event Data size : ", String.valueOf(events.size()));

    // Builds one BaseCalendarEvent per stored event, in list order, appending to the list passed
    // in; refreshCalendar passes the field eventList.
    for (Event model : events) {

      Calendar startTime1 = Calendar.getInstance();
      Calendar endTime1 = Calendar.getInstance();

      DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

      // Dates must be in yyyy-MM-dd form. If the start date fails to parse, neither Calendar is
      // set and both keep the current time from getInstance; if only the end fails, the end keeps
      // the current time.
      try {
        startTime1.setTime(simpleDateFormat.parse(model.getEventFromDate()));
        endTime1.setTime(simpleDateFormat.parse(model.getEventToDate()));
      } catch (ParseException e) {
        e.printStackTrace();
      }

      // Location is empty and allDay is false. Every entry gets the event_back colour, resolved
      // through getActivity, so this needs an attached activity.
      BaseCalendarEvent event1 =
          new BaseCalendarEvent(model.getEventTitle(), model.getDescription(), "",
              ContextCompat.getColor(getActivity(), R.color.event_back), startTime1, endTime1, false);
      eventList.add(event1);
    }

  }

  @Override
  public void onEventSelected(CalendarEvent event) {

  }

  @Override
  public void onDaySelected(DayItem item) {

  }

  // Refresh Calendar
  public void refreshCalendar() {
    // refresh calendar
    eventList.clear();
    // Rebuilds from events each time, so the calendar matches the last stored response; init is
    // called again on every refresh.
    addEventsToList(eventList);
    agendaView.init(eventList, minDate, maxDate, Locale.getDefault(), this);
  }
}
