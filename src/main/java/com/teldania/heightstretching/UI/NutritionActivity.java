package com.teldania.heightstretching.UI;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.teldania.heightstretching.R;
import com.teldania.heightstretching.adapter.HistoryAdapter;
import com.teldania.heightstretching.adapter.NutritionAdapter;
import com.teldania.heightstretching.e.DatabaseHelper;
import com.teldania.heightstretching.f.FoodItem;
import com.teldania.heightstretching.f.Nutrition;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Food menu screen. It shows foods by group, a random daily pick, the user's current selection and
 * today's saved menu. When saving, mode 0 adds a new database row and mode 1 updates today's row.
 */
public class NutritionActivity extends AppCompatActivity implements NutritionAdapter.NutritionClickListener, NutritionAdapter.NutritionRemoveListener, View.OnClickListener {
    // Tạm lưu lại tên của thực phẩm
    private String foodName;
    // Tạo lưu lại mô tả của thực phẩm
    private String foodNote;
    // Tạm lưu lại link ảnh thực phẩm
    private String foodLink;
    // Tạm lưu lại loại thực phẩm
    private int foodType;
    private int foodTypeP;
    private int foodPosition;
    private  int mode;

    private  RelativeLayout bottomNutriLayout;
    // Tham chiếu đến DB
    private DatabaseHelper database;
    // Biến liên kết các view
    private RecyclerView calciumList, vitaminList, proteinList,supplementList,randomList, selectedList,  todayList;
    private ImageView historyButton;
    private NutritionAdapter selectedAdapter;
    private  RelativeLayout menuLayout, editButton;
    // Danh sách chứa toàn bộ thực đơn
    private ArrayList<FoodItem> allFoods = new ArrayList<>();
    // Danh sách chứa thực phẩm loại 1: Nhóm thực phẩm canxi
    private ArrayList<FoodItem> typeOneFoods = new ArrayList<>();
    // Danh sách chứa thực phẩm loại 3: Nhóm thực protein
    private ArrayList<FoodItem> typeThreeFoods = new ArrayList<>();
    // Danh sách chứa thực phẩm loại 4: Nhóm thực phẩm vitamin
    private ArrayList<FoodItem> typeFourFoods = new ArrayList<>();
    // Danh sách chứa thực phẩm loại 5 và 6
    private ArrayList<FoodItem> typeFiveSixFoods = new ArrayList<>();
    // Danh sách thực phẩm được chọn ngẫu nhiên trong ngày
    private ArrayList<FoodItem> pickedMenuFoods = new ArrayList<>();
    // Danh sách chứa thực phẩm đã chọn
    private ArrayList<FoodItem> selectedFoods = new ArrayList<>();

    private ArrayList<Nutrition> historyEntries = new ArrayList<>();
    private ArrayList<Nutrition> todayEntries = new ArrayList<>();

    // Ánh xạ view
    private void initViews() {
        editButton =  findViewById(R.id.btn_edit_nutrition);
        bottomNutriLayout = findViewById(R.id.bottom_nutri);
       calciumList = findViewById(R.id.recyclerview_canxi);
        vitaminList = findViewById(R.id.recyclerview_vitamin);
        proteinList = findViewById(R.id.recyclerview_protein);
        randomList = findViewById(R.id.recyclerview_random);
        historyButton = findViewById(R.id.btn_list_histoty);
        selectedList = findViewById(R.id.recyclerview_selcet);
        supplementList =findViewById(R.id.recyclerview_sp);
        todayList = findViewById(R.id.recyclerview_tomorow);
        // Khởi tạo Layout quản lý các Item trong RecyclerView và set cho recyclerview
        RecyclerView.LayoutManager proteinListLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView.LayoutManager calciumListLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView.LayoutManager vitaminListLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView.LayoutManager supplementLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView.LayoutManager randomListLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView.LayoutManager selectedListLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView.LayoutManager todayListLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        proteinList.setLayoutManager(proteinListLayoutManager);
        calciumList.setLayoutManager(calciumListLayoutManager);
        vitaminList.setLayoutManager(vitaminListLayoutManager);
        supplementList.setLayoutManager(supplementLayoutManager);
        randomList.setLayoutManager(randomListLayoutManager);
        selectedList.setLayoutManager(selectedListLayoutManager);
        todayList.setLayoutManager(todayListLayoutManager);
        // Khởi tạo các bộ chuyển đổi, truyền các danh sách và các interface
        NutritionAdapter canxiAdapter = new NutritionAdapter(typeOneFoods, NutritionActivity.this,1, this, this);
        NutritionAdapter proteinAdapter = new NutritionAdapter(typeThreeFoods, NutritionActivity.this,2, this, this);
        NutritionAdapter vitaminAdapter = new NutritionAdapter(typeFourFoods, NutritionActivity.this,3, this, this);
        NutritionAdapter spAdapter = new NutritionAdapter(typeFiveSixFoods, NutritionActivity.this,4, this, this);
        NutritionAdapter randomAdapter = new NutritionAdapter(pickedMenuFoods, NutritionActivity.this,5, this, this);
        menuLayout = findViewById(R.id.layout_thucdon);
        // Set recyclerView cho bộ chuyển đổi
        calciumList.setAdapter(canxiAdapter);
        proteinList.setAdapter(proteinAdapter);
        vitaminList.setAdapter(vitaminAdapter);
        supplementList.setAdapter(spAdapter);
        randomList.setAdapter(randomAdapter);
        // Gắn sự kiện lên các view
        bottomNutriLayout.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        // Nếu lịch sử có, cho hiện nút bấm lịch sử
        if(historyEntries.size() > 0) {
            historyButton.setVisibility(View.VISIBLE);
        }
        // Gắn sự kiện thoát thực đơn
        findViewById(R.id.btn_finish_nutrimenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NutritionActivity.this.finish();
            }
        });

    }

    // Load danh sách được chọn bộ chuyển đổi
    private void refreshSelectedList() {
        // A new adapter is built on each refresh, so the list always shows the current contents of
        // selectedFoods.
        selectedAdapter = new NutritionAdapter(selectedFoods, NutritionActivity.this,6, this, this);
        selectedList.setAdapter(selectedAdapter);
        selectedAdapter.refresh();
    }
    // Load danh sách của ngày hôm nay vào bộ chuyển đổi
    private void refreshTodayList() {
        HistoryAdapter adapter = new HistoryAdapter(todayEntries, NutritionActivity.this);
        todayList.setAdapter(adapter);
    }
    // Hiện dialog chúc mừng đã hoàn thành bài tập
    private void showDoneDialog() {
        // Khởi tạo dialog, gắn layout ràng buộc view của layout vào dialog
        final Dialog dialog = new Dialog(NutritionActivity.this);
        dialog.setContentView(R.layout.dialog_ex_done);
        // Đặt màu nền trong suốt
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // khởi tạo nút ok, gán sự kiện lên nút ok
        RelativeLayout okButton = dialog.findViewById(R.id.btn_ok_dialog);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Hiện lên dialog
        dialog.show();
    }
    /**
     * Every entry needs name, note, type, type_p, link and position. A missing key throws
     * JSONException partway through, and the entries parsed before it stay in allFoods.
     */
    public void parseFoodJson() throws IOException, JSONException {
        JSONObject jsonObject = new JSONObject(readFoodJson());
        JSONArray foods = jsonObject.getJSONArray("list");
        for(int i = 0; i < foods.length(); i++) {
            JSONObject object = foods.getJSONObject(i);
            foodName = object.getString("name");
            foodNote = object.getString("note");
            foodType = object.getInt("type");
            foodTypeP = object.getInt("type_p");
            foodLink = object.getString("link");
            foodPosition = object.getInt("position");
            allFoods.add(new FoodItem(foodName, foodNote, foodType, foodTypeP, foodLink, foodPosition));

        }
    }
    public String readFoodJson() throws IOException {
        // The locale string must be exactly "vi_VN" to load the Vietnamese file. Any other value,
        // including plain "vi", loads the English file.
        Locale current = Resources.getSystem().getConfiguration().locale;
        String lang = String.valueOf(current);
        InputStream inputStream;
        if (lang.equals("vi_VN")) {
            inputStream = getAssets().open("food_json/food_vn.json");
        } else {
            inputStream = getAssets().open("food_json/food_en.json");
        }
        // The buffer is sized from available() and filled by a single read. The bytes are then
        // decoded as UTF-8.
        int size = inputStream.available();
        byte[] buffer = new byte[size];
        inputStream.read(buffer);
        inputStream.close();
        return new String(buffer, "UTF-8");
    }
    /**
     * Picks one food each from groups 1, 3 and 4, then appends every food of type 5 or 6.
     * nextInt(size) gives an index from 0 to size-1; for example, size 4 gives 0 to 3. nextInt
     * needs a positive bound, so groups 1, 3 and 4 must be non-empty before this runs. The pick
     * runs once per onCreate, so it stays the same until the activity is recreated.
     */
    public void pickRandomMenu() {
        Random rand = new Random();
        // Tạo một ngẫu nhiên 1 thực phẩm thực protein để ăn hàng ngày
       int randomTypeThree = rand.nextInt(typeThreeFoods.size());
        // Tạo một ngẫu nhiên 1 thực phẩm giàu canxi để ăn hàng ngày
        int randomTypeOne = rand.nextInt(typeOneFoods.size());
        // Tạo một ngẫu nhiên 1 thực phẩm giàu vitamin để ăn hàng ngày
        int randomTypeFour = rand.nextInt(typeFourFoods.size());
        if(typeOneFoods.size() <= 0) {
            randomTypeOne = typeOneFoods.size() - 1;
        }
        if(typeThreeFoods.size() <=0) {
            randomTypeThree = typeThreeFoods.size() - 1;
        }
        if(typeFourFoods.size() <=0) {
            randomTypeFour = typeFourFoods.size() - 1;
        }
        // Add vào danh sách
        pickedMenuFoods.add(new FoodItem(typeOneFoods.get(randomTypeOne).getName(), typeOneFoods.get(randomTypeOne).getNote(), typeOneFoods.get(randomTypeOne).getType(), typeOneFoods.get(randomTypeOne).getTypeP(), typeOneFoods.get(randomTypeOne).getLink(), typeOneFoods.get(randomTypeOne).getPosition()));
        pickedMenuFoods.add(new FoodItem(typeThreeFoods.get(randomTypeThree).getName(), typeThreeFoods.get(randomTypeThree).getNote(), typeThreeFoods.get(randomTypeThree).getType(), typeThreeFoods.get(randomTypeThree).getTypeP(), typeThreeFoods.get(randomTypeThree).getLink(), typeThreeFoods.get(randomTypeThree).getPosition()));
        pickedMenuFoods.add(new FoodItem(typeFourFoods.get(randomTypeFour).getName(), typeFourFoods.get(randomTypeFour).getNote(), typeFourFoods.get(randomTypeFour).getType(), typeFourFoods.get(randomTypeFour).getTypeP(), typeFourFoods.get(randomTypeFour).getLink(), typeFourFoods.get(randomTypeFour).getPosition()));
        for (int i = 0; i < typeFiveSixFoods.size(); i++) {
            pickedMenuFoods.add(new FoodItem(typeFiveSixFoods.get(i).getName(), typeFiveSixFoods.get(i).getNote(), typeFiveSixFoods.get(i).getType(), typeFiveSixFoods.get(i).getTypeP(), typeFiveSixFoods.get(i).getLink(), typeFiveSixFoods.get(i).getPosition()));
        }
    }

    // Xử lí sự kiện bấm vào 1 thực phẩm, nghĩa là rẽ vào 1 nhánh thêm thực phẩm đã bấm vào danh sách đã chọn
    @Override
    public void onItemClick(int position, int viewType, String itemName, String itemNote, int type, int typeP, String itemLink, int foodPosition) {
        // Tạo dialog như thường lệ
        final Dialog dialog = new Dialog(NutritionActivity.this);
        dialog.setContentView(R.layout.dialog_nutri);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView imageView = dialog.findViewById(R.id.img_dialog_nutri);
        TextView name = dialog.findViewById(R.id.txt_dialog_name_nutri);
        TextView danhgia = dialog.findViewById(R.id.txt_dialog_note_nutri);
        RelativeLayout cancelButton = dialog.findViewById(R.id.btn_dialog_cancel_nutri);
        RelativeLayout doneButton = dialog.findViewById(R.id.btn_dialog_done_nutri);

        InputStream fileInputStream = null;
        try {
            // get the file location
            String location = "food/" + itemLink+".webp";
            // open the image asset
            fileInputStream = getAssets().open(location);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable d = Drawable.createFromStream(fileInputStream, null);
        try {
            if (fileInputStream != null) fileInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Glide.with(NutritionActivity.this).load(d).into(imageView);
        name.setText(itemName);
        danhgia.setText(itemNote);
        // Xử lí sự kiện bấm nút quay lại
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Xử lí thực phẩm nếu bấm sự kiện đồng ý, add thực phẩm đã bấm vào danh sách
        // Sau đó tải lại danh sách được chọn
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The foodPosition argument is stored in the FoodItem's position field.
                selectedFoods.add(new FoodItem(itemName, itemNote, type,  typeP, itemLink, foodPosition));
                refreshSelectedList();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    // Sự kiện bấm vào thực phẩm được chọn
    @Override
    public void onRemoveClick(int index, int viewType) {
        // Nếu loại của danh sách được chọn = 6 (Danh sách được chọn có loại là 6) thì sẽ xoá nó ra khỏi mảng, sao chép lại danh sách
        // và hiện trên recyclerview
        if(viewType == 6) {
            // index must be a valid position in selectedFoods.
            selectedFoods.remove(index);
            // Copies the remaining items out and back into the same list. The contents and order
            // stay the same, and the list is then rebound.
            ArrayList<FoodItem> remaining = new ArrayList<>();
            remaining.addAll(selectedFoods);
            selectedFoods.clear();
            selectedFoods.addAll(remaining);
            refreshSelectedList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Nếu bấm nút nutri
            case R.id.bottom_nutri:
                // Lấy ngày tháng năm, tạo ID lựa chọn
                Calendar cal = Calendar.getInstance();
                // The formatted date is the key for a day's menu. It uses the default locale, so
                // day and month names follow the device language. The pattern must match the ones
                // in onCreate and onResume, or getNutritionByDate will not find today's row.
                SimpleDateFormat sdf = new SimpleDateFormat("EEE/dd/MMM/yyyy");
                System.out.println(sdf.format(cal.getTime()));
                String today = sdf.format(cal.getTime());
                // Khai báo biến để lưu lại thông tin thực phẩm
                String joinedNames, joinedNotes, joinedLinks, joinedTypes;
                ArrayList<String> names, notes, links, types;
                names = new ArrayList<>();
                notes = new ArrayList<>();
                links = new ArrayList<>();
                types = new ArrayList<>();
                // Nothing is saved or opened while the selection is empty.
                if(selectedFoods.size() > 0) {
                    // Gộp tất cả thông tin thực phẩm lại
                    for (int i = 0; i < selectedFoods.size(); i++) {
                        names.add(selectedFoods.get(i).getName());
                        notes.add(selectedFoods.get(i).getNote());
                        links.add(selectedFoods.get(i).getLink());
                        types.add("" + selectedFoods.get(i).getType());
                    }

                    // Each field is joined with a trailing ';'. For example, names A and B give
                    // "A;B;".
                    joinedNames = "";
                    for (String s : names) {
                        joinedNames += s + ";";
                    }

                    joinedNotes = "";
                    for (String s : notes) {
                        joinedNotes += s + ";";
                    }
                    joinedLinks = "";
                    for (String s : links) {
                        joinedLinks += s + ";";
                    }
                    joinedTypes = "";
                    for (String s : types) {
                        joinedTypes += s + ";";
                    }
                    // Dựa vào chế độ lưu thực phẩm (thêm thực phẩm mới hoặc sửa đổi)
                    // Sau đó sẽ lưu lại và đẩy sang danh sách lịch sử thực đơn
                    if (mode == 0) {
                        database.addNutrition(new Nutrition( 0, today, joinedNames, joinedNotes, joinedLinks, joinedTypes));
                    } else if (mode == 1) {
                        database.updateNutrition(new Nutrition(todayEntries.get(0).getId(), today, joinedNames, joinedNotes, joinedLinks, joinedTypes));
                    }
                     Intent in = new Intent(NutritionActivity.this, ListNutritionActivity.class);
                    startActivity(in);
                    // The selection is cleared after the history screen is started, so returning
                    // shows an empty selection.
                    selectedFoods.clear();
                    refreshSelectedList();
                }

                break;
            // Nút sửa thực đơn
            case R.id.btn_edit_nutrition:
                // Bật chế độ 1: Sửa đổi danh sách thực phẩm
                mode = 1;
                menuLayout.setVisibility(View.GONE);
                break;
            // Rẽ nhánh sang danh sách lịch sử thực đơn
            case R.id.btn_list_histoty:
                Intent intent = new Intent(NutritionActivity.this, ListNutritionActivity.class);
                startActivity(intent);
                selectedFoods.clear();
                refreshSelectedList();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here. The JSON is parsed before grouping, grouping happens before the
        // random pick, and initViews must run before refreshTodayList because the adapters bind
        // the lists and todayList is assigned there.
        setContentView(R.layout.activity_nutrition);
        // Lấy dữ liệu lịch sử thực đơn
        historyEntries.clear();
        database = new DatabaseHelper(this);
        historyEntries.addAll(database.getAllNutrition());
        // Lấy ngày tháng năm hiện tại để tải dữ liệu thực đơn ngày hôm nay
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE/dd/MMM/yyyy");
        String today = sdf.format(cal.getTime());
        // Xoá dữ liệu hôm nay, tải lên dữ liệu của ngày hôm nay
        todayEntries.clear();
        // todayEntries keeps only the rows whose date key matches today's formatted date.
        todayEntries.addAll(database.getNutritionByDate(today));
        try {
            // Parse toàn bộ file JSON ra danh sách
            parseFoodJson();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Gọi list Item loại 1 (Thực phẩm Canxi) thoả mãn điều kiện là loại 1 và add vào
        for(int i = 0; i < allFoods.size(); i++) {
            if(allFoods.get(i).getType() == 1) {
                typeOneFoods.add(new FoodItem(allFoods.get(i).getName(), allFoods.get(i).getNote(), allFoods.get(i).getType(), allFoods.get(i).getTypeP(), allFoods.get(i).getLink(), allFoods.get(i).getPosition()));
            }
        }
        // Gọi list Item loại 3 (Thực phẩm protein) thoả mãn điều kiện là loại 3 và add vào
        for(int i = 0; i < allFoods.size(); i++) {
            if(allFoods.get(i).getType() == 3) {
                typeThreeFoods.add(new FoodItem(allFoods.get(i).getName(), allFoods.get(i).getNote(), allFoods.get(i).getType(), allFoods.get(i).getTypeP(), allFoods.get(i).getLink(), allFoods.get(i).getPosition()));
            }
        }
        // Gọi list Item loại 4 (Thực phẩm Vitamin) thoả mãn điều kiện là loại 4 và add vào
        for(int i = 0; i < allFoods.size(); i++) {
            if(allFoods.get(i).getType() == 4) {
                typeFourFoods.add(new FoodItem(allFoods.get(i).getName(), allFoods.get(i).getNote(), allFoods.get(i).getType(), allFoods.get(i).getTypeP(), allFoods.get(i).getLink(), allFoods.get(i).getPosition()));
            }
        }
        // Gọi list Item thoả mãn điều kiện là loại 5 hoặc 6 và add vào
        for(int i = 0; i < allFoods.size(); i++) {
            if(allFoods.get(i).getType() == 5 || allFoods.get(i).getType() == 6) {
                typeFiveSixFoods.add(new FoodItem(allFoods.get(i).getName(), allFoods.get(i).getNote(), allFoods.get(i).getType(), allFoods.get(i).getTypeP(), allFoods.get(i).getLink(), allFoods.get(i).getPosition()));
            }
        }
        // Chọn ngẫu nhiên thực đơn trong ngày
        pickRandomMenu();
        // Ánh xạ view
        initViews();
        // Load danh sách thực đơn ngày hôm nay
        refreshTodayList();
    }
    // Tải lại thực đơn ngày hôm nay khi quay lại màn hình
    @Override
    protected void onResume() {
        // This also runs right after onCreate, so mode and panel visibility are decided here. It
        // reloads today's rows each time the screen returns.
        super.onResume();
        // Nếu danh sách thực đơn ngày hôm nay không null
        if(todayEntries != null) {
            // Xoá dữ liệu, lấy dữ liệu
            todayEntries.clear();
            if(database != null) {
                // Lấy ngày tháng năm hàng ngày
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("EEE/dd/MMM/yyyy");
                System.out.println(sdf.format(cal.getTime()));
                String today = sdf.format(cal.getTime());
                todayEntries.addAll(database.getNutritionByDate(today));
            }
            // Nếu dữ liệu thực đơn ngày hôm nay lớn hơn 0 mở chế độ 1 (Chế độ sửa chữa)
            // Và đưa danh sách hôm nay lên recyclerview
            if(todayEntries.size() > 0) {
                menuLayout.setVisibility(View.VISIBLE);
                mode = 1;
                historyButton.setVisibility(View.VISIBLE);
                refreshTodayList();
            } else {
                menuLayout.setVisibility(View.GONE);
                mode = 0;
                // hiện dailog thông báo kết thúc bài tập
                showDoneDialog();
            }
        }
    }
}
