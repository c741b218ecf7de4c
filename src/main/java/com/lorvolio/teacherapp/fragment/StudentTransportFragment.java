/*
 * Shows a student's transport settings (bus type, route, bus, route distance and pickup point)
 * seeded from the StudentData held by the hosting StudentEditActivity, and disables the form when
 * editing is not allowed. onCreateView loads the route list, and each route selection calls
 * loadBuses for that route. Each list keeps a blank placeholder at index 0, and the student's
 * saved route or bus is preselected once its list arrives. Spinner listeners keep the chosen ids
 * and type strings in fields. The shared loadingDialog12 must be built in onCreateView before
 * either loader runs. CommonResponceCallback handles a reply that carries a status and a message.
 */
package com.lorvolio.teacherapp.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.StudentEditActivity;
import com.lorvolio.teacherapp.adapter.BusSpinnerAdapter;
import com.lorvolio.teacherapp.adapter.RouteSpinnerAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.Busses.Bus;
import com.lorvolio.teacherapp.pojo.Busses.BussesMain;
import com.lorvolio.teacherapp.pojo.CommonResponce;
import com.lorvolio.teacherapp.pojo.Routes.Route;
import com.lorvolio.teacherapp.pojo.Routes.RoutesMain;
import com.lorvolio.teacherapp.pojo.StudentDetail.StudentData;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentTransportFragment extends FragmentBase {

    Spinner busTypeSpinner, routeSpinner, busSpinner, routeDistanceSpinner;
    EditText pickupPointView;
    TextView submitView;
    /**
     * selectedRouteId and selectedBusId are empty when the placeholder at index 0 is chosen, and
     * routeDistance is empty at index 0. busType becomes private, one-way or two-way once a
     * bus-type item is selected.
     */
    String selectedRouteId = "", selectedBusId = "", busType = "", routeDistance = "";
    /**
     * busList and routeList are replaced on every load, and index 0 of each is a blank entry, so
     * spinner position i maps directly to list index i.
     */
    List<Bus> busList;
    List<Route>routeList;
    StudentData studentData;
    /**
     * Copied from the host activity in onCreateView. A false value disables the form through
     * setViewsEnabled.
     */
    boolean editable = false;

    /**
     * Walks the view tree depth first, recursing into every child that is a ViewGroup and changing
     * only leaf views. With enable true nothing is changed, so this method only ever disables
     * views and never turns one back on.
     */
    private void setViewsEnabled(boolean enable, ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                if (viewGroup.getChildCount() > 0) {
                    setViewsEnabled(enable, (ViewGroup) viewGroup.getChildAt(i));
                }
            } else {
                if (!enable) {
                    viewGroup.getChildAt(i).setClickable(false);
                    viewGroup.getChildAt(i).setFocusable(false);
                    viewGroup.getChildAt(i).setEnabled(false);
                }
            }
        }
        // Runs on every level of recursion; the submit view is hidden when editing is not allowed.
        if (!enable)
            submitView.setVisibility(View.GONE);
    }

    /**
     * One progress dialog is shared by loadBuses and loadRoutes. It is created in onCreateView, so
     * a loader called before then would find this field null.
     */
    SweetAlertDialog loadingDialog12;

    /**
     * Called by the route spinner listener on every selection, including the placeholder, in which
     * case an empty route id is sent. Nothing happens without network. busList is replaced at once
     * by a list holding only a blank Bus, so until the reply arrives the bus listener sees only
     * the placeholder.
     */
    public void loadBuses() {
        if (isNetworkAvailable()) {
            ApiInterface apiService =
                    ApiClientNew.getRetrofit().create(ApiInterface.class);
            loadingDialog12.show();
            busList = new ArrayList<>();
            // The blank Bus at index 0 keeps spinner position i aligned with busList index i, and
            // position 0 means no bus.
            busList.add(new Bus());
            // The answer fills the list made for its own request. When the route changed while it
            // was under way, that list is no longer busList, so the spinner keeps the newer route.
            final List<Bus> requestedBuses = busList;
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            jsonObject.addProperty("route_id", selectedRouteId);
            ApiHelper.enqueue(apiService.getStudentBus(jsonObject), new Callback<BussesMain>() {
                @Override
                public void onFailure(Call<BussesMain> call, Throwable t) {
                    if (loadingDialog12.isShowing())
                        loadingDialog12.dismiss();
                    Log.e("TAG : Api Call Failed", t.toString());
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getActivity().getString(R.string.app_name))
                                .setContentText(getActivity().getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                }).show();
                    }
                }

                @SuppressLint("DefaultLocale")
                @Override
                public void onResponse(Call<BussesMain> call, Response<BussesMain> response) {
                    System.out.println(response);
                    if (loadingDialog12.isShowing())
                        loadingDialog12.dismiss();
                    // When the fragment is detached or its activity is finishing, the reply is
                    // dropped before any spinner is touched.
                    if (getActivity() == null || getActivity().isFinishing())
                        return;
                    // An empty body is routed to onFailure so that it gets the same network
                    // message. The isShowing guard there makes the second dismiss harmless.
                    if (response.body() == null) {
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    if ((response.body().isStatus())) {
                        requestedBuses.addAll(response.body().getResults());
                    } else {
                        Log.d("TAG : Dashboard Call False : ", response.body().getMessage());
                        // A 101, either as the HTTP code or as the body's status key compared
                        // ignoring case, hands control to the session-expired handler.
                        if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            Constants.handleSessionExpired(getActivity());
                        }
                    }
                    // Runs after both the true-status and the false-status path, so the bus
                    // spinner always gets at least its placeholder entry.
                    populateBusSpinner();

                }
            });
        }
    }

    /**
     * Called once from onCreateView. routeList is replaced before the request by a list holding
     * only a blank Route at index 0, and the results are appended after it. Unlike loadBuses, the
     * callback appends to the routeList field itself.
     */
    public void loadRoutes() {
        if (isNetworkAvailable()) {
            ApiInterface apiService =
                    ApiClientNew.getRetrofit().create(ApiInterface.class);
            loadingDialog12.show();
            routeList = new ArrayList<>();
            routeList.add(new Route());
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            ApiHelper.enqueue(apiService.getBusRoute(jsonObject), new Callback<RoutesMain>() {
                @Override
                public void onFailure(Call<RoutesMain> call, Throwable t) {
                    if (loadingDialog12.isShowing())
                        loadingDialog12.dismiss();
                    Log.e("TAG : Api Call Failed", t.toString());
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getActivity().getString(R.string.app_name))
                                .setContentText(getActivity().getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                }).show();
                    }
                }

                @SuppressLint("DefaultLocale")
                @Override
                public void onResponse(Call<RoutesMain> call, Response<RoutesMain> response) {
                    System.out.println(response);
                    if (loadingDialog12.isShowing())
                        loadingDialog12.dismiss();
                    if (getActivity() == null || getActivity().isFinishing())
                        return;
                    if (response.body() == null) {
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    if ((response.body().getStatus())) {
                        routeList.addAll(response.body().getResults());
                    } else {
                        Log.d("TAG : Dashboard Call False : ", response.body().getMessage());
                        if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            Constants.handleSessionExpired(getActivity());
                        }
                    }
                    // When the saved route is found, the setSelection call inside
                    // populateRouteSpinner fires the route listener, which then loads the buses
                    // for that route.
                    populateRouteSpinner();

                }
            });
        }
    }

    /**
     * Builds a new adapter over busList and selects the entry whose bus id matches the student's
     * saved bus id, ignoring case. Entries with a null id are skipped. The loop does not stop at a
     * match, so with duplicate ids the last one wins, and with no match the adapter's default
     * selection stays.
     */
    public void populateBusSpinner() {
        busSpinner.setAdapter(new BusSpinnerAdapter(getActivity(), R.layout.row_simple_spinner, android.R.id.text1, busList));
        for (int t = 0; t < busList.size(); t++) {
            Bus busDetail = busList.get(t);
            if (busDetail.getBusId() != null && busDetail.getBusId().equalsIgnoreCase(studentData.getStudentBusId())) {
                busSpinner.setSelection(t, true);
            }
        }
    }

    /**
     * Uses the same matching as populateBusSpinner, but against the student's saved route id. A
     * match moves the route spinner and so triggers a bus load.
     */
    public void populateRouteSpinner() {
        routeSpinner.setAdapter(new RouteSpinnerAdapter(getActivity(), R.layout.row_simple_spinner, android.R.id.text1, routeList));
        for (int t = 0; t < routeList.size(); t++) {
            Route route = routeList.get(t);
            if (route.getId() != null && route.getId().equalsIgnoreCase(studentData.getStudentRouteId())) {
                routeSpinner.setSelection(t, true);
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_student_transport, container, false);
        // The student and the edit flag are read straight from the host, so the fragment must be
        // attached to a StudentEditActivity whose studentData is non-null for the getters below.
        studentData = ((StudentEditActivity) getActivity()).studentData;
        editable = ((StudentEditActivity) getActivity()).studentEdit;
        // The shared progress dialog is built here, before loadRoutes below shows it.
        loadingDialog12 = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE).setContentText(getString(R.string.title_loading)).setTitleText(getString(R.string.app_name));
        busTypeSpinner = view.findViewById(R.id.sp_bus_type);
        routeSpinner = view.findViewById(R.id.sp_route);
        busSpinner = view.findViewById(R.id.sp_bus);
        routeDistanceSpinner = view.findViewById(R.id.sp_route_distance);
        pickupPointView = view.findViewById(R.id.et_pickup);
        submitView = view.findViewById(R.id.tv_submit);
        pickupPointView.setText(studentData.getPickupPoint());

        // The bus-type listener below maps spinner positions 0, 1 and 2 to private, one-way and
        // two-way.
        ArrayAdapter<String> busTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.row_simple_spinner, getResources().getStringArray(R.array.bus_type_array));
        busTypeSpinner.setAdapter(busTypeAdapter);

        // The route-distance listener stores the chosen entry of this array in lower case, and
        // position 0 gives an empty routeDistance.
        ArrayAdapter<String> routeDistanceAdapter = new ArrayAdapter<>(getActivity(), R.layout.row_simple_spinner, getResources().getStringArray(R.array.route_distance));
        routeDistanceSpinner.setAdapter(routeDistanceAdapter);

        loadRoutes();

        // Every route choice, including going back to the placeholder, reloads the buses. Until
        // that reply arrives the bus list holds only its placeholder.
        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes routeList directly because both the spinner and the list
                // share the blank entry at 0.
                if (i > 0) {
                    Route route = routeList.get(i);
                    selectedRouteId = route.getId();
                } else {
                    selectedRouteId = "";
                }
                loadBuses();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // selectedBusId is read from busList at the spinner's position. busList is the list
        // currently shown, because populateBusSpinner builds its adapter from that field.
        busSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i > 0) {
                    Bus bus = busList.get(i);
                    selectedBusId = bus.getBusId();
                } else {
                    selectedBusId = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Choosing private at position 0 also puts the route and route-distance spinners back on
        // their placeholders. A route change then fires the route listener, which clears
        // selectedRouteId and reloads the buses. One-way and two-way leave the other choices as
        // they are.
        busTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        busType = "private";
                        routeSpinner.setSelection(0);
                        routeDistanceSpinner.setSelection(0);
                        break;
                    case 1:
                        busType = "one-way";
                        break;
                    case 2:
                        busType = "two-way";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        routeDistanceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i > 0) {
                    // The saved-value mapping below expects positions 1, 2 and 3 of this array to
                    // be short, medium and long.
                    routeDistance = getResources().getStringArray(R.array.route_distance)[i].toLowerCase();
                } else {
                    routeDistance = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // A null or unmatched bus type or route distance leaves the spinner at its default.
        if ("private".equalsIgnoreCase(studentData.getStudentBusType())) {
            // The field is set directly here as well as by the listener that setSelection fires,
            // so busType holds the saved value even before any listener runs.
            busTypeSpinner.setSelection(0, true);
            busType = "private";
        } else if ("one-way".equalsIgnoreCase(studentData.getStudentBusType())) {
            busTypeSpinner.setSelection(1, true);
            busType = "one-way";
        } else if ("two-way".equalsIgnoreCase(studentData.getStudentBusType())) {
            busTypeSpinner.setSelection(2, true);
            busType = "two-way";
        }
        // Route distance positions 1 to 3 hold short, medium and long, and index 0 is the blank
        // choice.
        if ("short".equalsIgnoreCase(studentData.getRouteDistance())) {
            routeDistanceSpinner.setSelection(1, true);
            routeDistance = "short";
        } else if ("medium".equalsIgnoreCase(studentData.getRouteDistance())) {
            routeDistanceSpinner.setSelection(2, true);
            routeDistance = "medium";
        } else if ("long".equalsIgnoreCase(studentData.getRouteDistance())) {
            routeDistanceSpinner.setSelection(3, true);
            routeDistance = "long";
        }

        // The submit action only shows a not-authorized dialog. No request is sent from here.
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SweetAlertDialog(getActivity())
                        .setTitleText("" + getResources().getString(R.string.app_name))
                        .setContentText("Sorry! You are not authorized to make this change.")
                        .setConfirmText(getString(R.string.button_ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        }).show();
            }
        });
        // Runs last so that every view already exists. When editable is true, nothing changes and
        // submit stays visible.
        setViewsEnabled(editable, (ViewGroup) view);


        return view;
    }

    /**
     * Being static, this callback holds the fragment and the progress dialog as explicit fields
     * instead of an implicit outer reference. Every reply first dismisses the dialog, then drops
     * the result if the fragment is detached.
     */
    static class CommonResponceCallback implements Callback<CommonResponce> {
        SweetAlertDialog dialog;
        StudentTransportFragment fragment;

        CommonResponceCallback(StudentTransportFragment studentTransportFragment, SweetAlertDialog sweetAlertDialog) {
            this.fragment = studentTransportFragment;
            this.dialog = sweetAlertDialog;
        }

        @Override
        public void onFailure(Call<CommonResponce> call, Throwable t) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            Log.e("TAG : Api Call Failed", t.toString());
            if (this.fragment.getActivity() == null) {
                return;
            }
            // The failure path also checks isFinishing before showing a dialog, which onResponse
            // does not.
            if (!this.fragment.getActivity().isFinishing()) {
                new SweetAlertDialog(this.fragment.getActivity()).setTitleText(this.fragment.getActivity().getString(R.string.app_name)).setContentText(this.fragment.getActivity().getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(this.fragment.getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                }).show();
            }
        }

        @Override
        @SuppressLint({"StringFormatInvalid"})
        public void onResponse(Call<CommonResponce> call, Response<CommonResponce> response) {
            System.out.println(response);
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            if (this.fragment.getActivity() == null) {
                return;
            }
            // An empty body is routed to onFailure, which shows the same network message as a
            // failed call.
            if (response.body() == null) {
                onFailure(call, new Exception("HTTP " + response.code()));
                return;
            }
            // A true status shows the server's message and returns. A false status either hands
            // off to the session-expired handler on a 101 or shows the server's message.
            if (response.body().getStatus()) {
                new SweetAlertDialog(this.fragment.getActivity()).setTitleText("" + this.fragment.getResources().getString(R.string.app_name)).setContentText(response.body().getMessage()).setConfirmText(this.fragment.getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).show();
                return;
            }
            Log.d("TAG : Dashboard Call False : ", response.body().getMessage());
            if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                Constants.handleSessionExpired(this.fragment.getActivity());
            } else {
                new SweetAlertDialog(this.fragment.getActivity()).setTitleText("" + this.fragment.getResources().getString(R.string.app_name)).setContentText(response.body().getMessage()).setConfirmText(this.fragment.getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).show();
            }
        }
    }
}
